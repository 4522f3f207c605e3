package com.dalrera.dalrera.fly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrera.dalrera.examples.DjiWidgetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import dji.common.bus.UXSDKEventBus;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.common.flightcontroller.ReceiverInfo;
import dji.common.model.LocationCoordinate2D;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.internal.DJIRulerView;
import dji.ux.internal.LineChartView;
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
        View vps = add(host, new DashboardWidget(host)).findViewById(R.id.widget_vision_positioning_system);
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
        keys.updateValue(FlightControllerKey.createFlightAssistantKey(FlightControllerKey.VISION_ASSISTED_POSITIONING_ENABLED), true);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED), true);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.ULTRASONIC_HEIGHT_IN_METERS), 1.1f);
        waitFor(() -> "1.1".equals(height.getText().toString()));
        assertEquals(Color.RED, height.getCurrentTextColor());
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.ULTRASONIC_HEIGHT_IN_METERS), 3.4f);
        waitFor(() -> "3.4".equals(height.getText().toString()) && height.getCurrentTextColor() == Color.WHITE);
        keys.updateValue(FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED), false);
        waitFor(() -> "N/A".equals(height.getText().toString())
                && vps.findViewById(R.id.imageview_metrics_icon).getVisibility() == View.VISIBLE);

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
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
