/*
 * Shows whether vision positioning is enabled and, when ultrasonic sensing is in use, the
 * ultrasonic height. initKey registers three flight controller keys as dependencies,
 * transformValue caches each incoming value in the matching field, and updateWidget redraws from
 * those cached fields. Values therefore persist between key updates, and the display always
 * reflects the latest value seen for each key. The redraw picks one of three states: a coloured
 * height reading, an "unavailable" icon, or a "disabled" icon.
 */
package dji.ux.widget.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.ux.R;
import dji.ux.base.MetricWidget;
import dji.ux.camera.appearance.VPSAppearances;
import dji.ux.util.TemperatureConverter;
import dji.ux.model.base.BaseWidgetAppearances;

/**
 * Widget to display the Vision Positioning System state and the ultrasonic height.
 */
public class VPSWidget extends MetricWidget {

    //region Fields
    private DJIKey visionPositioningEnabledKey;
    private DJIKey isUltrasonicBeingUsedKey;
    private DJIKey ultrasonicHeightInMetersKey;

    private boolean visionPositioningEnabled;
    private boolean isUltrasonicBeingUsed;
    /**
     * Threshold in meters, compared against the raw metricValue: a height of 1.2 shows red, 1.3
     * shows white.
     */
    private static final float MIN_VPS_HEIGHT = 1.2f;

    private ImageView vpsIcon;
    //endregion

    //region Lifecycle
    public VPSWidget(Context context) {
        this(context, null, 0);
    }

    public VPSWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VPSWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // As a DecimalFormat pattern, "#0.0" keeps one decimal place and at least one integer
        // digit, so 0.46 would read "0.5".
        setDecimalFormat("#0.0");
    }

    //endregion

    //region UI
    private void updateVPSWidgetUI() {
        // If the Vision Positioning System is used but there is no available ultrasonic data,
        // show a symbol to indicate that ultrasonic data is unavailable
        if (visionPositioningEnabled) {
            // Only this branch shows a number; the other two hide the title and unit and show the
            // icon instead.
            if (isUltrasonicBeingUsed) {
                titleTextView.setVisibility(VISIBLE);
                valueTextView.setText(getValue());
                unitTextView.setVisibility(VISIBLE);
                vpsIcon.setVisibility(GONE);
                // The comparison uses the stored metric height rather than the displayed value.
                if (metricValue <= MIN_VPS_HEIGHT) {
                    valueTextView.setTextColor(getResources().getColor(R.color.red));
                } else {
                    valueTextView.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                // Vision positioning is on but ultrasonic data is not in use, so the value is
                // blanked in white and the unavailable icon is shown.
                titleTextView.setVisibility(GONE);
                valueTextView.setText(R.string.null_string);
                valueTextView.setTextColor(getResources().getColor(R.color.white));
                unitTextView.setVisibility(GONE);
                vpsIcon.setVisibility(VISIBLE);
                vpsIcon.setBackgroundResource(R.drawable.ic_vision_position_unavailable);
            }
        } else {
            // Vision positioning is off, so the placeholder text turns red and the disabled icon
            // is shown.
            titleTextView.setVisibility(GONE);
            valueTextView.setText(R.string.null_string);
            valueTextView.setTextColor(getResources().getColor(R.color.red));
            unitTextView.setVisibility(GONE);
            vpsIcon.setVisibility(VISIBLE);
            vpsIcon.setBackgroundResource(R.drawable.ic_vision_position_disabled);
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.vision_positioning_system_title);
    }

    @Override
    public String getUnitString() {
        return TemperatureConverter.getUnitString(value_Unit_Type).toUpperCase();
    }

    @Override
    public double getValueFromMetricValue() {
        return TemperatureConverter.convertFromMetric(metricValue, value_Unit_Type);
    }
    //endregion

    //region Customization
    @Override
    public BaseWidgetAppearances getWidgetAppearances() {
        if (widgetAppearances == null) {
            widgetAppearances = new VPSAppearances();
        }
        return widgetAppearances;
    }
    //endregion

    //region key
    @Override
    public void initKey() {
        // This key comes from the flight-assistant key group, while the other two are plain flight
        // controller keys.
        visionPositioningEnabledKey = FlightControllerKey.createFlightAssistantKey(FlightControllerKey.VISION_ASSISTED_POSITIONING_ENABLED);
        addDependentKey(visionPositioningEnabledKey);
        isUltrasonicBeingUsedKey = FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED);
        addDependentKey(isUltrasonicBeingUsedKey);
        ultrasonicHeightInMetersKey = FlightControllerKey.create(FlightControllerKey.ULTRASONIC_HEIGHT_IN_METERS);
        addDependentKey(ultrasonicHeightInMetersKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        // updateVPSWidgetUI uses vpsIcon in both icon branches, so this lookup must succeed before
        // any update runs.
        vpsIcon = findViewById(R.id.imageview_metrics_icon);
    }

    @Override
    public void transformValue(Object newValue, DJIKey newKey) {
        // Keys that match none of the three are ignored. A null value, or a boxed type other than
        // Boolean or Float, makes the cast throw.
        if (newKey.equals(visionPositioningEnabledKey)) {
            visionPositioningEnabled = (boolean) newValue;
        } else if (newKey.equals(isUltrasonicBeingUsedKey)) {
            isUltrasonicBeingUsed = (boolean) newValue;
        } else if (newKey.equals(ultrasonicHeightInMetersKey)) {
            metricValue = (float) newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // Every key change redraws the whole widget from all cached fields, whichever key arrived.
        updateVPSWidgetUI();
    }
}
