/*
 * Shows a list of thermal flat-field-correction modes whose names and numeric values come from two
 * parallel resource arrays. The camera's reported mode is converted to a list position in
 * transformValue and selected in updateWidget. Choosing a row looks up the value at that position
 * and writes the matching ThermalFFCMode through KeyManager.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dji.common.camera.SettingsDefinitions.ThermalFFCMode;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.ux.R;
import dji.ux.base.ListWidgetBase;
import dji.ux.model.ListItemHolder;

public class ThermalFFCModeListWidget extends ListWidgetBase {
    private static final String TAG = "ThermalCameraListWidget";
    public DJIKey ffcModeKey;
    /**
     * The values are parallel to itemNameArray, so position i pairs the name at i with the value
     * at i.
     */
    private int[] ffcModeRange;

    public ThermalFFCModeListWidget(Context context) {
        this(context, null, 0);
    }

    public ThermalFFCModeListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermalFFCModeListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initKey() {
        useThermalKeyIndex();
        this.ffcModeKey = CameraKey.create(CameraKey.THERMAL_FFC_MODE, this.keyIndex);
        addDependentKey(this.ffcModeKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        this.itemNameArray = getResources().getStringArray(R.array.thermal_camera_ffc_mode_name_array);
        this.ffcModeRange = getResources().getIntArray(R.array.thermal_camera_ffc_mode_value_array);
        initAdapter(this.ffcModeRange);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Row 0 is shown selected until the camera reports its mode.
        this.adapter.select(0);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        if (value != null) {
            if (key.equals(this.ffcModeKey)) {
                // findPosition maps the mode's numeric value back to its list row; that row is
                // only cached here and selected later in updateWidget.
                this.currentPosition = this.adapter.findPosition(((ThermalFFCMode) value).value());
            }
        }
    }

    @Override
    public void updateSelectedItem(ListItemHolder newSelect, View v) {
        KeyManager mKeyManager = KeyManager.getInstance();
        if (mKeyManager != null) {
            int position = this.adapter.getPosition(newSelect);
            if (this.ffcModeRange != null) {
                // The chosen row's value from the resource array is converted to a mode with find;
                // nothing is sent if the array was never loaded.
                final ThermalFFCMode value = ThermalFFCMode.find(this.ffcModeRange[position]);
                KeyManager.getInstance().setValue(this.ffcModeKey, value, new SetCallback() {
                    public void onSuccess() {
                        String tag = ThermalFFCModeListWidget.TAG;
                        StringBuilder sb = new StringBuilder();
                        sb.append(value.name());
                        sb.append(" set successfully");
                        DJILog.d(tag, sb.toString(), new Object[0]);
                    }

                    // A failed write is only logged, and the list keeps the user's choice.
                    public void onFailure(@NonNull DJIError djiError) {
                        String tag = ThermalFFCModeListWidget.TAG;
                        StringBuilder sb = new StringBuilder();
                        sb.append("Failed to set ");
                        sb.append(value.name());
                        DJILog.d(tag, sb.toString(), new Object[0]);
                    }
                });
            }
        }
    }

    @Override
    public void updateTitle(TextView textView) {
        if (textView != null) {
            textView.setText(R.string.thermal_camera_ffc_mode);
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        // Selects whatever row transformValue last stored for the FFC mode key.
        if (key.equals(this.ffcModeKey)) {
            this.adapter.select(this.currentPosition);
        }
    }
}
