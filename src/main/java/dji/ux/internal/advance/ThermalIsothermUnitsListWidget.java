/*
 * A list widget for choosing whether isotherm values are expressed as a percentage or in Celsius.
 * It registers the isotherm unit key and caches the unit the camera reports in transformValue.
 * updateWidget then selects the row for that unit. A tapped row is mapped to a unit and written
 * back to the camera.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.ux.R;
import dji.ux.base.ListWidgetBase;
import dji.ux.model.ListItemHolder;

public class ThermalIsothermUnitsListWidget extends ListWidgetBase {
    private static final String TAG = "ThermalIsothermUnitsListWidget";
    /**
     * Only passed to initAdapter to build the rows; updateSelectedItem maps positions to units by
     * fixed numbers, not through this array.
     */
    private int[] unitRange;
    /**
     * Last unit the camera reported; it stays null until the first value arrives, and updateWidget
     * skips the selection while it is null.
     */
    private SettingsDefinitions.ThermalIsothermUnit unitValue;
    private DJIKey unitKey;

    public ThermalIsothermUnitsListWidget(Context context) {
        this(context, null);
    }

    public ThermalIsothermUnitsListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermalIsothermUnitsListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {
        DJILog.d(TAG, "initKey");
        // Built from keyIndex as it stands, without switching to a thermal key index first.
        unitKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UNIT, keyIndex);
        addDependentKey(unitKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        itemNameArray = getResources().getStringArray(R.array.thermal_camera_isotherm_units_name_array);
        unitRange = getResources().getIntArray(R.array.thermal_camera_isotherm_units_value_array);
        initAdapter(unitRange);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        if (value != null && key != null) {
            if (key.equals(unitKey)) {
                unitValue = (SettingsDefinitions.ThermalIsothermUnit) value;
                DJILog.d(TAG, "unit " + unitValue);

            }
        }
    }

    @Override
    public void updateSelectedItem(ListItemHolder holder, View view) {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }

        // Position 0 sends PERCENTAGE and position 1 sends CELSIUS; any other position sends
        // UNKNOWN.
        int position = adapter.getPositionOf(holder);
        SettingsDefinitions.ThermalIsothermUnit unit = SettingsDefinitions.ThermalIsothermUnit.UNKNOWN;
        if (position == 0) {
            unit = SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE;
        } else if (position == 1) {
            unit = SettingsDefinitions.ThermalIsothermUnit.CELSIUS;
        }
        DJILog.d(TAG, "set value " + unit);
        // The result is only logged; the row selection follows when the camera reports the unit
        // back through updateWidget.
        keyManager.setValue(unitKey, unit, new SetCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "set unit successful");
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                DJILog.e(TAG, "set unit failed " + djiError.getDescription());
            }
        });


    }

    @Override
    public void updateTitle(TextView textView) {
        // The base title is set first and then overwritten with the isotherm unit label.
        super.updateTitle(textView);
        if (textView != null) {
            textView.setText(R.string.thermal_camera_isotherm_unit);
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        super.updateWidget(key);
        if (key.equals(unitKey) && unitValue != null) {
            // Uses the unit's enum value as the adapter position, so the values array must list
            // units in enum order; skipped until a unit has been received.
            adapter.setSelectedPosition(unitValue.value());
        }
    }

}
