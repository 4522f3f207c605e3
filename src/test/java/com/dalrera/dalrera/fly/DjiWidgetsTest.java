/*
 * Robolectric tests that host DJI UX SDK widgets and thermal camera setting lists in a
 * DjiWidgetsActivity and check them in both directions: values pushed into the shared KeyManager
 * must appear in the views, and taps on the views must write camera and flight controller keys
 * back. Each test builds its own host with host(), then either adds standalone widgets with add()
 * or picks one of the activity's setting lists with list(). The row helpers walk a list's
 * RecyclerView, tap rows and read the list a row opens, which is drawn as the list's last child.
 * Key changes reach the views asynchronously, so every check on a view goes through waitFor, which
 * polls while advancing the main looper.
 */
package com.dalrera.dalrera.fly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.dalrera.examples.DjiWidgetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.ThermalVersion;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.common.flightcontroller.ReceiverInfo;
import dji.common.model.LocationCoordinate2D;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.KeyListener;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.internal.DJIRulerView;
import dji.ux.internal.Events;
import dji.ux.internal.GimbalControlPoint;
import dji.ux.internal.LineChartView;
import dji.ux.internal.SeekBar;
import dji.ux.internal.advance.CameraImageFormatListWidget;
import dji.ux.internal.advance.CameraPhotoModeListWidget;
import dji.ux.internal.advance.CameraResource;
import dji.ux.internal.advance.ThermalExternalParameterListWidget;
import dji.ux.internal.camera.CameraPhotoSettingListViewForPayload;
import dji.ux.internal.camera.CameraSettingListView;
import dji.ux.internal.camera.ThermalCameraOtherSettingListView;
import dji.ux.internal.camera.ThermalCameraPhotoSettingListView;
import dji.ux.internal.camera.ThermalCameraPhotoSettingListViewForXT2;
import dji.ux.internal.camera.ThermalCameraVideoSettingListView;
import dji.ux.panel.RTKStatusPanel;
import dji.ux.widget.FocusExposureSwitchWidget;
import dji.ux.widget.HistogramWidget;
import dji.ux.widget.ManualFocusWidget;
import dji.ux.widget.dashboard.DashboardWidget;

@RunWith(RobolectricTestRunner.class)
public class DjiWidgetsTest {

    /**
     * The KeyManager singleton is both the simulated aircraft's input, through updateValue, and
     * the place where the test reads what the widgets wrote, through getValue.
     */
    private final KeyManager keys = KeyManager.getInstance();

    /** The widgets of the fly screen's layout (activity_fly), hosted the same way. */
    @Test
    public void flyScreenWidgetsShowTheAircraftsValues() throws Exception {
        // One host per test, so each test starts with its own widgets and activity state.
        DjiWidgetsActivity host = host();
        final HistogramWidget histogram = add(host, new HistogramWidget(host));
        final ManualFocusWidget focus = add(host, new ManualFocusWidget(host));
        // These three keys are set before the dashboard is built, so its vision positioning widget
        // starts with ultrasonic in use at a height of 1.1.
        keys.updateValue(FlightControllerKey.createFlightAssistantKey(FlightControllerKey.VISION_ASSISTED_POSITIONING_ENABLED), true);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED), true);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.ULTRASONIC_HEIGHT_IN_METERS), 1.1f);
        // The vision positioning view is looked up inside the dashboard and then kept, so it can
        // still be read after the dashboard is detached further down.
        final DashboardWidget dashboard = add(host, new DashboardWidget(host));
        View vps = dashboard.findViewById(R.id.widget_vision_positioning_system);
        final RTKStatusPanel rtk = add(host, new RTKStatusPanel(host));

        // While HISTOGRAM_ENABLED is true the histogram must become visible; the close button must
        // set the key back to false and hide the widget.
        final DJIKey histogramKey = CameraKey.create(CameraKey.HISTOGRAM_ENABLED);
        keys.updateValue(histogramKey, true);
        waitFor(() -> histogram.getVisibility() == View.VISIBLE);
        // Because frame[i] = i, each plotted value equals the index of the bin it came from, so
        // the checked ends show which bins reach the chart.
        short[] frame = new short[64];
        for (short i = 0; i < 64; i++) frame[i] = i;
        DJISDKManager.getInstance().getProduct().getCamera().updateHistogram(frame);
        // The chart keeps its points in a private field named data, so the test reads that field
        // by reflection.
        java.lang.reflect.Field data = LineChartView.class.getDeclaredField("data");
        data.setAccessible(true);
        float[] plotted = (float[]) data.get(histogram.findViewById(R.id.fpv_camera_chart_line));
        // The 64-value ramp is expected to give 58 points, with the first at 3 and the last at 60.
        assertEquals(58, plotted.length);
        assertEquals(3f, plotted[0], 0f);
        assertEquals(60f, plotted[57], 0f);
        histogram.findViewById(R.id.close_btn).performClick();
        waitFor(() -> Boolean.FALSE.equals(keys.getValue(histogramKey)) && histogram.getVisibility() == View.GONE);

        // The MANUAL_FOCUS control mode is posted on the UX SDK event bus, which is expected to
        // show the manual focus widget; the upper bound of 80 must then become the ruler's
        // maximum.
        UXSDKEventBus.getInstance().post(FocusExposureSwitchWidget.ControlMode.MANUAL_FOCUS);
        keys.updateValue(CameraKey.create(CameraKey.FOCUS_RING_VALUE_UPPER_BOUND), 80);
        waitFor(() -> focus.getVisibility() == View.VISIBLE
                && ((DJIRulerView) focus.findViewById(R.id.ring_wheel)).getMaxSize() == 80);
        // The max button must write the ruler's maximum, 80, into FOCUS_RING_VALUE.
        focus.findViewById(R.id.vertical_wheel_max).performClick();
        assertEquals(80, keys.getValue(CameraKey.create(CameraKey.FOCUS_RING_VALUE)));

        // The expected text and colour follow from the keys: a height of 1.1 shows in red, 3.4
        // shows in white, and with ultrasonic off the text is N/A and the icon is visible.
        final TextView height = vps.findViewById(R.id.textview_metrics_value);
        waitFor(() -> "1.1".equals(height.getText().toString()));
        assertEquals(Color.RED, height.getCurrentTextColor());
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.ULTRASONIC_HEIGHT_IN_METERS), 3.4f);
        waitFor(() -> "3.4".equals(height.getText().toString()) && height.getCurrentTextColor() == Color.WHITE);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED), false);
        waitFor(() -> "N/A".equals(height.getText().toString())
                && vps.findViewById(R.id.imageview_metrics_icon).getVisibility() == View.VISIBLE);
        ((ViewGroup) dashboard.getParent()).removeView(dashboard);
        // Once the dashboard has been removed from the window, the widget must stop following the
        // keys. Turning ultrasonic back on, then sleeping and idling so that any pending update
        // would land, must leave N/A in place.
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED), true);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals("N/A", height.getText().toString());

        // The RTK state reports 12 GPS satellites on mobile receiver 1 and 7 GLONASS satellites on
        // the base station, with the BeiDou receivers off. The panel is expected to show 12 and 7,
        // with GLONASS as the title of the second satellite column.
        final DJIKey rtkEnabled = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_ENABLED);
        keys.updateValue(rtkEnabled, true);
        RTKState state = new RTKState();
        state.setMobileStationReceiver1GPSInfo(new ReceiverInfo(true, 12));
        state.setMobileStationReceiver1BeiDouInfo(new ReceiverInfo(false, 0));
        state.setMobileStationReceiver2BeiDouInfo(new ReceiverInfo(false, 0));
        state.setBaseStationReceiverBeiDouInfo(new ReceiverInfo(false, 0));
        state.setBaseStationReceiverGLONASSInfo(new ReceiverInfo(true, 7));
        state.setFusionMobileStationLocation(new LocationCoordinate2D(47.5, 8.25));
        state.setPositioningSolution(PositioningSolution.FIXED_POINT);
        keys.updateValue(FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE), state);
        waitFor(() -> "12".equals(text(rtk, R.id.fpv_rtk_gps_num_antenna_m))
                && rtk.findViewById(R.id.rtk_content_ly).getVisibility() == View.VISIBLE);
        // The fused latitude of 47.5 is expected to be shown with six decimal places.
        assertEquals("47.500000", text(rtk, R.id.fpv_rtk_pilot_lat));
        assertEquals("7", text(rtk, R.id.fpv_rtk_north_num_base_station));
        assertEquals(host.getString(R.string.rtk_panel_glonass_num), text(rtk, R.id.rtk_second_satellite_title));
        // tap() sends touch events rather than a click, because this switch acts on touch. Turning
        // it off must clear RTK_ENABLED and hide the panel's content.
        tap(rtk.findViewById(R.id.rtk_open_switch));
        waitFor(() -> Boolean.FALSE.equals(keys.getValue(rtkEnabled))
                && rtk.findViewById(R.id.rtk_content_ly).getVisibility() == View.GONE);
    }

    /** The example's thermal "other" settings list: a tap on a row opens its list, a pick sets the key. */
    @Test
    public void thermalSettingListsSetTheCameraKeys() throws Exception {
        DjiWidgetsActivity host = host();
        // The thermal other settings list. The row positions used below are fixed indices into its
        // RecyclerView.
        ViewGroup other = list(host, ThermalCameraOtherSettingListView.class);
        final DJIKey gainMode = CameraKey.create(CameraKey.THERMAL_GAIN_MODE);
        keys.updateValue(gainMode, SettingsDefinitions.ThermalGainMode.AUTO);
        // Row 5, starting from AUTO, opens a list whose entry 2 must set the gain mode to HIGH.
        tapRow(other, 5);
        tapRow(child(other), 2);
        waitFor(() -> keys.getValue(gainMode) == SettingsDefinitions.ThermalGainMode.HIGH);
        back(other);

        // Isotherm is on, in PERCENTAGE, with values 80/50/20. Picking row 2 of the isotherm list
        // is expected to switch to CELSIUS and set the upper, middle and lower values to 41, 32
        // and 27, while the gain mode stays AUTO.
        keys.updateValue(CameraKey.create(CameraKey.THERMAL_ISOTHERM_ENABLED), true);
        keys.updateValue(CameraKey.create(CameraKey.THERMAL_ISOTHERM_UNIT), SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE);
        final DJIKey upper = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UPPER_VALUE);
        final DJIKey middle = CameraKey.create(CameraKey.THERMAL_ISOTHERM_MIDDLE_VALUE);
        final DJIKey lower = CameraKey.create(CameraKey.THERMAL_ISOTHERM_LOWER_VALUE);
        keys.updateValue(upper, 80);
        keys.updateValue(middle, 50);
        keys.updateValue(lower, 20);
        tapRow(other, 4);
        final ViewGroup isotherm = child(other);
        tapRow(isotherm, 2);
        waitFor(() -> Integer.valueOf(41).equals(keys.getValue(upper)) && Integer.valueOf(32).equals(keys.getValue(middle))
                && Integer.valueOf(27).equals(keys.getValue(lower)));
        assertEquals(SettingsDefinitions.ThermalGainMode.AUTO, keys.getValue(gainMode));
        assertEquals(SettingsDefinitions.ThermalIsothermUnit.CELSIUS,
                keys.getValue(CameraKey.create(CameraKey.THERMAL_ISOTHERM_UNIT)));
        // The bar of row 5 is expected to show progress 9 and a maximum of 1000 − 32; both are
        // measured from the middle value of 32, since 41 − 32 = 9.
        final SeekBar upperBar = row(isotherm, 5).findViewById(R.id.list_item_seek_bar);
        waitFor(() -> upperBar.getProgress() == 9 && upperBar.getMax() == 1000 - 32);
        back(other);

        // These keys set up the external parameter list: window reflection 30, transmission 60,
        // and a thermal profile whose version has advanced radiometry enabled.
        final DJIKey transmission = CameraKey.create(CameraKey.THERMAL_WINDOW_TRANSMISSION_COEFFICIENT);
        keys.updateValue(CameraKey.create(CameraKey.THERMAL_WINDOW_REFLECTION), 30f);
        keys.updateValue(transmission, 60f);
        keys.updateValue(CameraKey.create(CameraKey.THERMAL_PROFILE), new SettingsDefinitions.ThermalProfile(
                SettingsDefinitions.ThermalResolution.RESOLUTION_640x512, SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_8_DOT_3_HZ,
                SettingsDefinitions.ThermalLensFocalLength.UNKNOWN, ThermalVersion.XT_ADVANCED_RADIOMETRY_ENABLED));
        // The tap on row 6 is retried on each poll until the list it opens is the external
        // parameter list, because the row only sees the profile just written once that key has
        // reached the main thread.
        waitFor(() -> {
            tapRow(other, 6);
            return child(other) instanceof ThermalExternalParameterListWidget;
        });
        EditText field = row(child(other), 6).findViewById(R.id.list_item_edittext);
        field.setText("75");
        // IME_ACTION_DONE submits the field. The value 75 must be rejected, leaving the
        // transmission at 60.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(60f, keys.getValue(transmission));
        // The value 65.678 must be stored as 65.67, which is cut to two decimals rather than
        // rounded to 65.68.
        field.setText("65.678");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> Float.valueOf(65.67f).equals(keys.getValue(transmission)));
        View segments = row(child(other), 0).findViewById(R.id.list_item_segmented);
        // A tap at 5/6 of the segmented control's width, halfway down, is expected to select
        // PROFILE_3. After going back, row 6 must show C3.
        tap(segments, segments.getWidth() * 5 / 6f, segments.getHeight() / 2f);
        final DJIKey profile = CameraKey.create(CameraKey.THERMAL_CUSTOM_EXTERNAL_SCENE_SETTINGS_PROFILE);
        waitFor(() -> keys.getValue(profile) == SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile.PROFILE_3);
        back(other);
        waitFor(() -> "C3".equals(text(row(other, 6), R.id.list_item_value)));
    }

    /** The "other" list's trigger FFC, reset and format rows ask first: OK has the camera act, Cancel not. */
    @Test
    public void thermalActionRowsActOnlyWhenConfirmed() throws Exception {
        DjiWidgetsActivity host = host();
        ViewGroup other = list(host, ThermalCameraOtherSettingListView.class);
        // before marks where this test's entries begin in the list of performed actions, so
        // entries left by earlier work are ignored.
        List<DJIKey> done = keys.getPerformedActions();
        int before = done.size();
        // Row 9 opens a confirmation dialog, and Cancel must record no action.
        tapRow(other, 9);
        press(R.id.textview_button_cancel);
        assertEquals(before, done.size());
        // Rows 9, 10 and 11, each confirmed with OK, must record the FFC trigger, the factory
        // reset and the SD card format, in that order.
        for (int action = 9; action <= 11; action++) {
            tapRow(other, action);
            press(R.id.textview_button_ok);
        }
        assertEquals(Arrays.asList(CameraKey.create(CameraKey.TRIGGER_THERMAL_FFC),
                CameraKey.create(CameraKey.RESTORE_FACTORY_SETTINGS), CameraKey.create(CameraKey.FORMAT_SD_CARD)),
                done.subList(before, done.size()));
        // The newest dialog, opened after the format, must show the format success text followed
        // by ". ".
        assertEquals(host.getString(R.string.camera_format_sd_card_success) + ". ",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_dlg_desc)).getText().toString());
    }

    /** FFC mode list: a pick sets THERMAL_FFC_MODE, and the "other" list's row shows it. */
    @Test
    public void ffcModeListSetsTheMode() throws Exception {
        final ViewGroup other = list(host(), ThermalCameraOtherSettingListView.class);
        final DJIKey ffcMode = CameraKey.create(CameraKey.THERMAL_FFC_MODE);
        // Starting from AUTO, entry 0 of row 8's list must give MANUAL, and row 8 must then show
        // the manual label.
        keys.updateValue(ffcMode, SettingsDefinitions.ThermalFFCMode.AUTO);
        tapRow(other, 8);
        tapRow(child(other), 0);
        waitFor(() -> keys.getValue(ffcMode) == SettingsDefinitions.ThermalFFCMode.MANUAL);
        back(other);
        waitFor(() -> other.getContext().getString(R.string.thermal_camera_ffc_mode_manual)
                .equals(text(row(other, 8), R.id.list_item_value)));
    }

    /** Isotherm unit list: a pick sets the unit; on an XT2 camera the values first move to 50/40/30. */
    @Test
    public void isothermUnitListSetsTheUnit() throws Exception {
        ViewGroup other = list(host(), ThermalCameraOtherSettingListView.class);
        final DJIKey unit = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UNIT);
        final DJIKey upper = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UPPER_VALUE);
        final DJIKey middle = CameraKey.create(CameraKey.THERMAL_ISOTHERM_MIDDLE_VALUE);
        final DJIKey lower = CameraKey.create(CameraKey.THERMAL_ISOTHERM_LOWER_VALUE);
        DJIKey cameraType = CameraKey.create(CameraKey.CAMERA_TYPE);
        // The first pass uses camera type OTHER with values 300/200/100 in PERCENTAGE. Entry 1 of
        // the unit list must switch the unit to CELSIUS.
        keys.updateValue(CameraKey.create(CameraKey.THERMAL_ISOTHERM_ENABLED), true);
        keys.updateValue(cameraType, SettingsDefinitions.CameraType.OTHER);
        keys.updateValue(unit, SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE);
        keys.updateValue(upper, 300);
        keys.updateValue(middle, 200);
        keys.updateValue(lower, 100);
        tapRow(other, 4);
        ViewGroup isotherm = child(other);
        tapRow(isotherm, 1);
        tapRow(child(isotherm), 1);
        waitFor(() -> keys.getValue(unit) == SettingsDefinitions.ThermalIsothermUnit.CELSIUS);
        back(other);

        // With the camera type set to DJICameraTypeFC1705, entry 0 of the unit list is picked to
        // switch back to PERCENTAGE.
        keys.updateValue(cameraType, SettingsDefinitions.CameraType.DJICameraTypeFC1705);
        final Object[] valuesWhenSet = new Object[1];
        // The listener records the three isotherm values at the moment the unit key changes.
        // Expecting 50/40/30 there proves the values were moved before the unit was written.
        KeyListener listener = (old, now) -> valuesWhenSet[0] = Arrays.asList(keys.getValue(upper), keys.getValue(middle), keys.getValue(lower));
        keys.addListener(unit, listener);
        tapRow(isotherm, 1);
        tapRow(child(isotherm), 0);
        waitFor(() -> keys.getValue(unit) == SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE);
        keys.removeListener(listener);
        assertEquals(Arrays.asList(50, 40, 30), valuesWhenSet[0]);
    }

    /** Photo and video tabs: row icons follow the camera's values; a row opens its list, a pick sets the key. */
    @Test
    public void photoAndVideoListsSetTheCameraKeys() throws Exception {
        DjiWidgetsActivity host = host();
        final ViewGroup photo = list(host, ThermalCameraPhotoSettingListView.class);
        final DJIKey mode = CameraKey.create(CameraKey.SHOOT_PHOTO_MODE);
        // The interval settings use 5 as their second argument, and the expected icon is looked up
        // with INTERVAL and that same 5.
        keys.updateValue(CameraKey.create(CameraKey.PHOTO_TIME_INTERVAL_SETTINGS), new SettingsDefinitions.PhotoTimeIntervalSettings(10, 5));
        keys.updateValue(mode, SettingsDefinitions.ShootPhotoMode.INTERVAL);
        waitFor(() -> icon(photo, 0) == CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.INTERVAL.value(), 5));
        tapRow(photo, 0);
        ExpandableListView modes = child(photo).findViewById(R.id.expandable_list_view_content);
        // The photo mode list is an ExpandableListView, so the test clicks its item 1 directly; it
        // must select HDR.
        modes.performItemClick(modes.getChildAt(1), 1, modes.getItemIdAtPosition(1));
        waitFor(() -> keys.getValue(mode) == SettingsDefinitions.ShootPhotoMode.HDR);
        back(photo);
        // while the camera is busy its rows are dimmed and a tap opens nothing
        UXSDKEventBus.getInstance().post(new Events.CameraBusyEvent(true));
        // Dimmed rows are detected through the title's alpha dropping below 1. An unchanged child
        // count after the tap shows that no list was opened.
        waitFor(() -> row(photo, 0).findViewById(R.id.list_item_title).getAlpha() < 1f);
        int shown = photo.getChildCount();
        tapRow(photo, 0);
        assertEquals(shown, photo.getChildCount());
        UXSDKEventBus.getInstance().post(new Events.CameraBusyEvent(false));
        waitFor(() -> row(photo, 0).findViewById(R.id.list_item_title).getAlpha() == 1f);
        // Once the camera is no longer busy, entry 0 of row 1's list must set the photo file
        // format to RAW.
        tapRow(photo, 1);
        tapRow(child(photo), 0);
        waitFor(() -> keys.getValue(CameraKey.create(CameraKey.PHOTO_FILE_FORMAT)) == SettingsDefinitions.PhotoFileFormat.RAW);

        final ViewGroup video = list(host, ThermalCameraVideoSettingListView.class);
        final DJIKey standard = CameraKey.create(CameraKey.VIDEO_STANDARD);
        // NTSC is expected to show icon 1 of the video type icons. Picking entry 0 asks for
        // confirmation, and only after OK must the standard become PAL.
        keys.updateValue(standard, SettingsDefinitions.VideoStandard.NTSC);
        waitFor(() -> icon(video, 0) == CameraResource.videoTypeImgRes[1]);
        tapRow(video, 0);
        tapRow(child(video), 0);
        press(R.id.textview_button_ok);
        waitFor(() -> keys.getValue(standard) == SettingsDefinitions.VideoStandard.PAL);

        // The XT2 list's row 2 must open the image format list.
        ViewGroup xt2 = list(host, ThermalCameraPhotoSettingListViewForXT2.class);
        tapRow(xt2, 2);
        assertTrue(child(xt2) instanceof CameraImageFormatListWidget);
        final ViewGroup payload = list(host, CameraPhotoSettingListViewForPayload.class);
        // On the payload list, a RAW_BURST count of 3 must be shown with the icon for RAW_BURST
        // and 3, and row 0 must open the photo mode list.
        keys.updateValue(CameraKey.create(CameraKey.PHOTO_RAW_BURST_COUNT), SettingsDefinitions.PhotoBurstCount.BURST_COUNT_3);
        keys.updateValue(mode, SettingsDefinitions.ShootPhotoMode.RAW_BURST);
        waitFor(() -> icon(payload, 0) == CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.RAW_BURST.value(), 3));
        tapRow(payload, 0);
        assertTrue(child(payload) instanceof CameraPhotoModeListWidget);
    }

    /** The FPV overlay's gimbal control point: dragging up tilts the gimbal up, and only while dragged. */
    @Test
    public void gimbalControlPointRotatesTheGimbalWhileDragged() throws Exception {
        DjiWidgetsActivity host = host();
        // Starting from (200, 200), the move to (200, 120) goes 80 px straight up. The pitch must
        // rise by more than 0.5, while the yaw stays 0 because the move has no sideways part.
        GimbalControlPoint point = add(host, new GimbalControlPoint(host));
        final Gimbal gimbal = DJISDKManager.getInstance().getProduct().getGimbal();
        float pitch = gimbal.getPitch();
        point.show(200, 200);
        point.onMove(200, 120);
        waitFor(() -> gimbal.getPitch() > pitch + 0.5f);
        // After onMoveEnd, the pitch read at once must still be the same 150 ms later, so the
        // rotation only runs during the drag.
        point.onMoveEnd();
        float stopped = gimbal.getPitch();
        Thread.sleep(150);
        assertEquals(stopped, gimbal.getPitch(), 0f);
        assertEquals(0f, gimbal.getYaw(), 0f);
    }

    /**
     * Walks two levels into the content view, its first child and then that child's first child,
     * and returns the first child there of the requested type. This ties the helper to how
     * DjiWidgetsActivity nests its lists.
     */
    private static <V extends View> V list(DjiWidgetsActivity host, Class<V> type) {
        ViewGroup row = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        row = (ViewGroup) row.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (type.isInstance(row.getChildAt(i))) return type.cast(row.getChildAt(i));
        }
        // A missing list fails the test with the class name as the message.
        throw new AssertionError(type);
    }

    /** The list a row opened, shown over the rows. */
    private static ViewGroup child(ViewGroup list) {
        // A row's list is added on top of the rows, so the last child is the one opened most
        // recently. If nothing was opened, this is simply the last child the list had.
        return (ViewGroup) list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * Only works on lists that are CameraSettingListViews. The idle runs whatever the back action
     * posted to the main thread before the next step.
     */
    private static void back(ViewGroup list) {
        ((CameraSettingListView) list).onBackButtonClicked();
        ShadowLooper.idleMainLooper();
    }

    private static View row(ViewGroup list, int position) {
        RecyclerView rows = list.findViewById(R.id.recycle_list_view_content);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the row is
        // scrolled into view and the layout pass is run by idling first.
        rows.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(ViewGroup list, int position) {
        row(list, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static DjiWidgetsActivity host() {
        // setup() runs the activity through create, start and resume; the idle then runs what
        // those steps posted.
        DjiWidgetsActivity host = Robolectric.buildActivity(DjiWidgetsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return host;
    }

    private static <V extends View> V add(DjiWidgetsActivity host, V widget) {
        // Every added widget gets the same fixed 800×400 layout size.
        host.addContentView(widget, new ViewGroup.LayoutParams(800, 400));
        return widget;
    }

    /** A finger down and up (the UX SDK's switches act on touch, not on click). */
    private static void tap(View view) {
        // (1, 1) lies just inside the view's top-left corner.
        tap(view, 1, 1);
    }

    private static void tap(View view, float x, float y) {
        // Both events share down time 0; the up event's time is 50 ms later, at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses a button of the dialog the last tap opened. */
    private static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that a dialog is open before the press and closed after it, so a button that
        // fails to dismiss it fails the test.
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    /** The icon resource a row shows for its value (0: none). */
    private static int icon(ViewGroup list, int position) {
        ImageView icon = row(list, position).findViewById(R.id.list_item_value_icon);
        // getCreatedFromResId reports the resource the drawable was loaded from, so it can be
        // compared with CameraResource ids. A hidden icon counts as 0.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Keys reach the widgets through the computation threads and then the main thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times. Each round moves the main looper clock 10 ms ahead and sleeps 10
        // ms of real time, so the background threads also make progress; that is about 3 s at
        // most.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A condition still false after the last round fails the test here.
        assertTrue(condition.call());
    }
}
