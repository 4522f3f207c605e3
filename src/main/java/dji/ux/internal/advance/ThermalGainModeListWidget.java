/*
 * A list widget for choosing the thermal camera's gain mode. It takes the row names and mode
 * values from resource arrays, writes the chosen mode to the camera, and tracks the camera's
 * reported gain mode and thermal profile. initKey registers both keys as dependents.
 * transformValue caches each incoming value, and updateWidget then applies it: it either selects
 * the reported mode or rebuilds the row titles that carry temperature ranges. Those titles are
 * shown in the user's preferred temperature unit, and they are rebuilt on every temperature unit
 * change event until the view is detached.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.thirdparty.rx.Subscription;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.R;
import dji.ux.base.ListWidgetBase;
import dji.ux.model.ListItemHolder;
import dji.ux.util.PrefsHelper;
import dji.ux.util.TemperatureConverter;
import dji.ux.internal.Events;

public class ThermalGainModeListWidget extends ListWidgetBase {

    private static final String TAG = "ThermalCameraListWidget";
    /**
     * Mode values in the same order as itemNameArray and the adapter rows; updateSelectedItem
     * turns a tapped position back into a mode by indexing this array.
     */
    private int[] gainModeRange;
    private Subscription subscription;
    public DJIKey gainModeKey;
    public DJIKey profileKey;

    /**
     * Celsius bounds shown in row 1's title; they are converted to the preferred unit only when
     * the title is built.
     */
    public int[] lowRange = new int[]{-40, 550};
    /**
     * Celsius bounds shown in row 2's title; updateWidget replaces them whenever a profile
     * arrives, so this initial value only holds until then.
     */
    public int[] highRange = new int[]{-25, 135};
    public SettingsDefinitions.ThermalProfile thermalProfile;

    public ThermalGainModeListWidget(Context context) {
        this(context, null);
    }

    public ThermalGainModeListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermalGainModeListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Preference code 0 means Fahrenheit and 2 means Kelvin; any other code returns the input
     * unchanged as Celsius. The int cast drops any fraction, e.g. 135 °C gives 275 °F.
     */
    private int celsiusToOther(int celsius) {
        switch (PrefsHelper.getTemperatureUnit(getContext())) {
            case 0: // Fahrenheit
                return (int) TemperatureConverter.celsiusToFahrenheit(celsius);
            case 2: // Kelvin
                return (int) TemperatureConverter.celsiusToKelvin(celsius);
        }
        return celsius;
    }

    /**
     * Uses the same code mapping as celsiusToOther so the suffix matches the converted numbers;
     * the two switches must be changed together.
     */
    public String getUnitStr() {

        switch (PrefsHelper.getTemperatureUnit(getContext())) {
            case 0:
                return "°F";
            case 2:
                return "K";
        }
        return "℃";
    }

    @Override
    public void initKey() {
        // Runs before the keys are created because both keys are built from keyIndex.
        useThermalKeyIndex();
        gainModeKey = CameraKey.create(CameraKey.THERMAL_GAIN_MODE, keyIndex);
        profileKey = CameraKey.create(CameraKey.THERMAL_PROFILE, keyIndex);
        addDependentKey(gainModeKey);
        addDependentKey(profileKey);
    }


    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        itemNameArray = getResources().getStringArray(R.array.thermal_camera_gain_mode_name_array);
        gainModeRange = getResources().getIntArray(R.array.thermal_camera_gain_mode_value_array);
        initAdapter(gainModeRange);

        // Rebuilds the range titles when the unit preference changes; onDetachedFromWindow cancels
        // this subscription.
        subscription = UXSDKEventBus.getInstance().register(Events.TemperatureUnitChangedEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.TemperatureUnitChangedEvent>() {
                    @Override
                    public void call(Events.TemperatureUnitChangedEvent event) {
                        updateItems();
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Row 0 stays selected until the camera reports its gain mode through updateWidget.
        adapter.setSelectedPosition(0);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        if (value != null && key.equals(gainModeKey)) {
            SettingsDefinitions.ThermalGainMode gainModeValue = (SettingsDefinitions.ThermalGainMode) value;
            // Only the position is stored here, found by matching the mode's raw value in the
            // values array; updateWidget applies the selection for the same key.
            currentPosition = adapter.findPositionByValue(gainModeValue.value());
        } else if (value != null && key.equals(profileKey)) {
            thermalProfile = (SettingsDefinitions.ThermalProfile) value;
        }
    }

    public void updateItems() {
        // Expects at least three rows and leaves row 0's title alone. In Fahrenheit, for example,
        // row 1 reads "name (-40~1022°F)".
        adapter.getItemAt(1).setTitle(itemNameArray[1] + " (" + celsiusToOther(lowRange[0]) + "~" + celsiusToOther(lowRange[1]) + getUnitStr() + ")");
        adapter.getItemAt(2).setTitle(itemNameArray[2] + " (" + celsiusToOther(highRange[0]) + "~" + celsiusToOther(highRange[1]) + getUnitStr() + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateSelectedItem(ListItemHolder holder, View view) {
        KeyManager instance = KeyManager.getInstance();
        if (instance == null) {
            return;
        }

        // The position indexes gainModeRange directly, so the values array must follow the
        // adapter's row order.
        int i = adapter.getPositionOf(holder);
        if (gainModeRange != null) {
            final SettingsDefinitions.ThermalGainMode value = SettingsDefinitions.ThermalGainMode.find(gainModeRange[i]);
            // The write is asynchronous and its result is only logged; the selection moves when
            // the camera reports the new mode back on gainModeKey.
            instance.setValue(gainModeKey, value, new SetCallback() {
                @Override
                public void onSuccess() {
                    DJILog.d(TAG, value.name() + " set successfully");
                }

                @Override
                public void onFailure(@NonNull DJIError djiError) {
                    DJILog.d(TAG, "Failed to set " + value.name());
                }
            });
        }
    }

    @Override
    public void updateTitle(TextView textView) {
        if (textView != null) {
            textView.setText(R.string.thermal_camera_gain_mode);
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(gainModeKey)) {
            adapter.setSelectedPosition(currentPosition);
        } else if (key.equals(profileKey)) {
            // A 640x512 profile gets an upper high-gain bound of 135 °C; every other resolution
            // gets 100 °C. The titles are then rebuilt to show the new bound.
            if (thermalProfile.getResolution() == SettingsDefinitions.ThermalResolution.RESOLUTION_640x512) {
                highRange = new int[]{-25, 135};
            } else {
                highRange = new int[]{-25, 100};
            }
            updateItems();
        }
    }
}
