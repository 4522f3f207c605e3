package com.dalrera.dalrera.fly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.dalrera.examples.DjiWidgetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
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
import dji.sdk.gimbal.Gimbal;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.internal.DJIRulerView;
import dji.ux.internal.GimbalControlPoint;
import dji.ux.internal.LineChartView;
import dji.ux.internal.SeekBar;
import dji.ux.internal.advance.ThermalExternalParameterListWidget;
import dji.ux.internal.camera.CameraSettingListView;
import dji.ux.internal.camera.ThermalCameraOtherSettingListView;
import dji.ux.panel.RTKStatusPanel;
import dji.ux.widget.FocusExposureSwitchWidget;
import dji.ux.widget.HistogramWidget;
import dji.ux.widget.ManualFocusWidget;
import dji.ux.widget.dashboard.DashboardWidget;

@RunWith(RobolectricTestRunner.class)
public class DjiWidgetsTest {

    private final KeyManager keys = KeyManager.getInstance();

    /** The widgets of the fly screen's layout (activity_fly), hosted the same way. */
    @Test
    public void flyScreenWidgetsShowTheAircraftsValues() throws Exception {
        DjiWidgetsActivity host = host();
        final HistogramWidget histogram = add(host, new HistogramWidget(host));
        final ManualFocusWidget focus = add(host, new ManualFocusWidget(host));
        keys.updateValue(FlightControllerKey.createFlightAssistantKey(FlightControllerKey.VISION_ASSISTED_POSITIONING_ENABLED), true);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED), true);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.ULTRASONIC_HEIGHT_IN_METERS), 1.1f);
        final DashboardWidget dashboard = add(host, new DashboardWidget(host));
        View vps = dashboard.findViewById(R.id.widget_vision_positioning_system);
        final RTKStatusPanel rtk = add(host, new RTKStatusPanel(host));

        final DJIKey histogramKey = CameraKey.create(CameraKey.HISTOGRAM_ENABLED);
        keys.updateValue(histogramKey, true);
        waitFor(() -> histogram.getVisibility() == View.VISIBLE);
        short[] frame = new short[64];
        for (short i = 0; i < 64; i++) frame[i] = i;
        DJISDKManager.getInstance().getProduct().getCamera().updateHistogram(frame);
        java.lang.reflect.Field data = LineChartView.class.getDeclaredField("data");
        data.setAccessible(true);
        float[] plotted = (float[]) data.get(histogram.findViewById(R.id.fpv_camera_chart_line));
        assertEquals(58, plotted.length);
        assertEquals(3f, plotted[0], 0f);
        assertEquals(60f, plotted[57], 0f);
        histogram.findViewById(R.id.close_btn).performClick();
        waitFor(() -> Boolean.FALSE.equals(keys.getValue(histogramKey)) && histogram.getVisibility() == View.GONE);

        UXSDKEventBus.getInstance().post(FocusExposureSwitchWidget.ControlMode.MANUAL_FOCUS);
        keys.updateValue(CameraKey.create(CameraKey.FOCUS_RING_VALUE_UPPER_BOUND), 80);
        waitFor(() -> focus.getVisibility() == View.VISIBLE
                && ((DJIRulerView) focus.findViewById(R.id.ring_wheel)).getMaxSize() == 80);
        focus.findViewById(R.id.vertical_wheel_max).performClick();
        assertEquals(80, keys.getValue(CameraKey.create(CameraKey.FOCUS_RING_VALUE)));

        final TextView height = vps.findViewById(R.id.textview_metrics_value);
        waitFor(() -> "1.1".equals(height.getText().toString()));
        assertEquals(Color.RED, height.getCurrentTextColor());
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.ULTRASONIC_HEIGHT_IN_METERS), 3.4f);
        waitFor(() -> "3.4".equals(height.getText().toString()) && height.getCurrentTextColor() == Color.WHITE);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED), false);
        waitFor(() -> "N/A".equals(height.getText().toString())
                && vps.findViewById(R.id.imageview_metrics_icon).getVisibility() == View.VISIBLE);
        ((ViewGroup) dashboard.getParent()).removeView(dashboard);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED), true);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals("N/A", height.getText().toString());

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
        assertEquals("47.500000", text(rtk, R.id.fpv_rtk_pilot_lat));
        assertEquals("7", text(rtk, R.id.fpv_rtk_north_num_base_station));
        assertEquals(host.getString(R.string.rtk_panel_glonass_num), text(rtk, R.id.rtk_second_satellite_title));
        tap(rtk.findViewById(R.id.rtk_open_switch));
        waitFor(() -> Boolean.FALSE.equals(keys.getValue(rtkEnabled))
                && rtk.findViewById(R.id.rtk_content_ly).getVisibility() == View.GONE);
    }

    /** The example's thermal "other" settings list: a tap on a row opens its list, a pick sets the key. */
    @Test
    public void thermalSettingListsSetTheCameraKeys() throws Exception {
        DjiWidgetsActivity host = host();
        ViewGroup other = list(host, ThermalCameraOtherSettingListView.class);
        final DJIKey gainMode = CameraKey.create(CameraKey.THERMAL_GAIN_MODE);
        keys.updateValue(gainMode, SettingsDefinitions.ThermalGainMode.AUTO);
        tapRow(other, 5);
        tapRow(child(other), 2);
        waitFor(() -> keys.getValue(gainMode) == SettingsDefinitions.ThermalGainMode.HIGH);
        back(other);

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
        final SeekBar upperBar = row(isotherm, 5).findViewById(R.id.list_item_seek_bar);
        waitFor(() -> upperBar.getProgress() == 9 && upperBar.getMax() == 1000 - 32);
        back(other);

        final DJIKey transmission = CameraKey.create(CameraKey.THERMAL_WINDOW_TRANSMISSION_COEFFICIENT);
        keys.updateValue(CameraKey.create(CameraKey.THERMAL_WINDOW_REFLECTION), 30f);
        keys.updateValue(transmission, 60f);
        keys.updateValue(CameraKey.create(CameraKey.THERMAL_PROFILE), new SettingsDefinitions.ThermalProfile(
                SettingsDefinitions.ThermalResolution.RESOLUTION_640x512, SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_8_DOT_3_HZ,
                SettingsDefinitions.ThermalLensFocalLength.UNKNOWN, ThermalVersion.XT_ADVANCED_RADIOMETRY_ENABLED));
        waitFor(() -> {
            tapRow(other, 6);
            return child(other) instanceof ThermalExternalParameterListWidget;
        });
        EditText field = row(child(other), 6).findViewById(R.id.list_item_edittext);
        field.setText("75");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(60f, keys.getValue(transmission));
        field.setText("65.678");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> Float.valueOf(65.67f).equals(keys.getValue(transmission)));
    }

    /** The FPV overlay's gimbal control point: dragging up tilts the gimbal up, and only while dragged. */
    @Test
    public void gimbalControlPointRotatesTheGimbalWhileDragged() throws Exception {
        DjiWidgetsActivity host = host();
        GimbalControlPoint point = add(host, new GimbalControlPoint(host));
        final Gimbal gimbal = DJISDKManager.getInstance().getProduct().getGimbal();
        float pitch = gimbal.getPitch();
        point.show(200, 200);
        point.onMove(200, 120);
        waitFor(() -> gimbal.getPitch() > pitch + 0.5f);
        point.onMoveEnd();
        float stopped = gimbal.getPitch();
        Thread.sleep(150);
        assertEquals(stopped, gimbal.getPitch(), 0f);
        assertEquals(0f, gimbal.getYaw(), 0f);
    }

    private static <V extends View> V list(DjiWidgetsActivity host, Class<V> type) {
        ViewGroup row = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        row = (ViewGroup) row.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (type.isInstance(row.getChildAt(i))) return type.cast(row.getChildAt(i));
        }
        throw new AssertionError(type);
    }

    /** The list a row opened, shown over the rows. */
    private static ViewGroup child(ViewGroup list) {
        return (ViewGroup) list.getChildAt(list.getChildCount() - 1);
    }

    private static void back(ViewGroup list) {
        ((CameraSettingListView) list).onBackButtonClicked();
        ShadowLooper.idleMainLooper();
    }

    private static View row(ViewGroup list, int position) {
        RecyclerView rows = list.findViewById(R.id.recycle_list_view_content);
        rows.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(ViewGroup list, int position) {
        row(list, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static DjiWidgetsActivity host() {
        DjiWidgetsActivity host = Robolectric.buildActivity(DjiWidgetsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return host;
    }

    private static <V extends View> V add(DjiWidgetsActivity host, V widget) {
        host.addContentView(widget, new ViewGroup.LayoutParams(800, 400));
        return widget;
    }

    /** A finger down and up (the UX SDK's switches act on touch, not on click). */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Keys reach the widgets through the computation threads and then the main thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
