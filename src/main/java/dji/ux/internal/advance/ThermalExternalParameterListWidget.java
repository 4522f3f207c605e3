/*
 * Shows the thermal camera's custom external scene parameters as an editable list. Row 0 is a
 * three-choice profile selector and rows 1 to 8 are numeric fields. initKey builds one camera key
 * per row. transformValue caches each reported value in a float field, and updateWidget writes it
 * into the row whose position equals the key's INDEX_ constant. Typed text reaches sendValue on
 * the Done action or when a field loses focus; it is range-checked, truncated and written through
 * KeyManager. Rejected text or a failed write redraws the row from the cached value, and a failed
 * profile write restores the previous segment.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dji.common.camera.SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.sdk.camera.Camera;
import dji.ux.R;
import dji.ux.base.ListWidgetBase;
import dji.ux.expandable.ExpandableListAdapter;
import dji.ux.internal.SegmentedView;
import dji.ux.model.ListItemHolder;

import java.text.DecimalFormat;

public class ThermalExternalParameterListWidget extends ListWidgetBase implements ExpandableListAdapter.SelectionListener {
    /**
     * These positions are the adapter row positions, because initAdapter adds one row per
     * SETTING_ITEM_PROPERTY entry in array order.
     */
    private static final int INDEX_ATMOSPHERE_TEMPERATURE = 3;
    private static final int INDEX_ATMOSPHERE_TRANSMISSION_COEFFICIENT = 2;
    private static final int INDEX_BACKGROUND_TEMPERATURE = 4;
    private static final int INDEX_PROFILE = 0;
    private static final int INDEX_REFLECTED_TEMPERATURE = 8;
    private static final int INDEX_SCENE_EMISSIVITY = 1;
    private static final int INDEX_WINDOW_REFLECTION = 7;
    private static final int INDEX_WINDOW_TEMPERATURE = 5;
    private static final int INDEX_WINDOW_TRANSMISSION_COEFFICIENT = 6;
    /**
     * The entry order fixes the row order: entry 0 is the segmented profile row and entries 1 to 8
     * are edit rows in INDEX_ order.
     */
    private static final ListItemHolder.SettingItem[] SETTING_ITEM_PROPERTY;
    /**
     * MIN_VALUE and MAX_VALUE are indexed by row minus one, so entry 0 is scene emissivity and
     * entry 7 is reflected temperature; for rows 6 and 7 the upper bound is further reduced in
     * isValueValid.
     */
    private static final float[] MAX_VALUE;
    private static final float[] MIN_VALUE;
    private static final String TAG = ThermalExternalParameterListWidget.class.getSimpleName();
    /**
     * Each key pairs with the float after it; the float holds the last value the camera reported
     * through transformValue, stays 0 until one arrives, and is what updateWidget and the window
     * limit check read.
     */
    public DJIKey atmosphereTemperatureKey;
    public float atmosphereTemperatureValue;
    public DJIKey atmosphereTransmissionCoefficientKey;
    public float atmosphereTransmissionCoefficientValue;
    public DJIKey backgroundTemperatureKey;
    public float backgroundTemperatureValue;
    public Camera camera;
    public DJIKey profileKey;
    private ListItemHolder.SettingItem[] propertyOfSettingItems;
    private String[] rangeStrings;
    public DJIKey sceneEmissivityKey;
    public float sceneEmissivityValue;
    private String[] unitStrings;
    public DJIKey windowReflectedTemperatureKey;
    public float windowReflectedTemperatureValue;
    public DJIKey windowReflectionKey;
    public float windowReflectionValue;
    public DJIKey windowTemperatureKey;
    public float windowTemperatureValue;
    public DJIKey windowTransmissionCoefficientKey;
    public float windowTransmissionCoefficientValue;
    /**
     * The default holds until the camera reports a profile; its value() is used as the selected
     * segment position.
     */
    public ThermalCustomExternalSceneSettingsProfile profile = ThermalCustomExternalSceneSettingsProfile.PROFILE_1;
    /**
     * Gives every displayed value exactly two decimals, for example 0.5 shows as "0.50".
     */
    public DecimalFormat formatter = new DecimalFormat("0.00");

    static {
        SETTING_ITEM_PROPERTY = new ListItemHolder.SettingItem[]{new ListItemHolder.SettingItem(R.string.thermal_camera_external_parameter, ListItemHolder.SettingItemType.SEGMENTED_TYPE), new ListItemHolder.SettingItem(R.string.thermal_camera_scene_emissivity, ListItemHolder.SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE), new ListItemHolder.SettingItem(R.string.thermal_camera_atmosphere_transmission_coefficient, ListItemHolder.SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE), new ListItemHolder.SettingItem(R.string.thermal_camera_atmosphere_temperature, ListItemHolder.SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE), new ListItemHolder.SettingItem(R.string.thermal_camera_background_temperature, ListItemHolder.SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE), new ListItemHolder.SettingItem(R.string.thermal_camera_window_temperature, ListItemHolder.SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE), new ListItemHolder.SettingItem(R.string.thermal_camera_window_transmission_coefficient, ListItemHolder.SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE), new ListItemHolder.SettingItem(R.string.thermal_camera_window_reflection, ListItemHolder.SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE), new ListItemHolder.SettingItem(R.string.thermal_camera_window_reflected_temperature, ListItemHolder.SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE)};
        MIN_VALUE = new float[]{50.0f, 50.0f, -50.0f, -50.0f, -50.0f, 50.0f, 0.0f, -50.0f};
        MAX_VALUE = new float[]{100.0f, 100.0f, 327.67f, 327.67f, 327.67f, 100.0f, 100.0f, 327.67f};
    }

    public ThermalExternalParameterListWidget(Context context) {
        this(context, null);
    }

    public ThermalExternalParameterListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermalExternalParameterListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true only when the text parses as a float inside the row's range; empty text is
     * rejected before parsing.
     */
    private boolean isValueValid(String textValue, int index) {
        if (textValue.isEmpty()) {
            return false;
        }
        // Row 1 maps to bound entry 0; row 0, the profile row, gives -1, and the array access then
        // throws and is caught as invalid.
        int type = index - 1;
        try {
            float value = Float.valueOf(textValue).floatValue();
            // Window transmission coefficient and window reflection share a combined limit of 100
            float otherValue = 0.0f;
            // For example, with window reflection cached at 30, row 6 accepts 50 to 70, so "75" is
            // rejected.
            if (index == 6) {
                otherValue = this.windowReflectionValue;
            } else if (index == 7) {
                otherValue = this.windowTransmissionCoefficientValue;
            }
            if (value < MIN_VALUE[type] || value > MAX_VALUE[type] - otherValue) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Valid text is written to the camera for the row's key; invalid text is not sent, and the row
     * is instead redrawn from the cached value, discarding the typed text.
     */
    private void sendValue(String textValue, int index) {
        boolean isValid = isValueValid(textValue, index);
        DJIKey key;
        if (isValid) {
            float value = 0.0f;
            try {
                value = Float.valueOf(textValue).floatValue();
            } catch (Exception e) {
            }
            // Truncate to two decimal places
            float finalValue = ((float) ((int) (value * 100.0f))) / 100.0f;
            // The int cast drops digits toward zero, so 12.349 becomes 12.34 and -12.349 becomes
            // -12.34; an index outside 1 to 8 sends nothing.
            switch (index) {
                case 1:
                    key = this.sceneEmissivityKey;
                    break;
                case 2:
                    key = this.atmosphereTransmissionCoefficientKey;
                    break;
                case 3:
                    key = this.atmosphereTemperatureKey;
                    break;
                case 4:
                    key = this.backgroundTemperatureKey;
                    break;
                case 5:
                    key = this.windowTemperatureKey;
                    break;
                case 6:
                    key = this.windowTransmissionCoefficientKey;
                    break;
                case 7:
                    key = this.windowReflectionKey;
                    break;
                case 8:
                    key = this.windowReflectedTemperatureKey;
                    break;
                default:
                    return;
            }
            setValueToCamera(key, finalValue);
            return;
        }
        // Same row-to-key mapping as above, used only to restore the displayed value through
        // updateWidget.
        switch (index) {
            case 1:
                key = this.sceneEmissivityKey;
                break;
            case 2:
                key = this.atmosphereTransmissionCoefficientKey;
                break;
            case 3:
                key = this.atmosphereTemperatureKey;
                break;
            case 4:
                key = this.backgroundTemperatureKey;
                break;
            case 5:
                key = this.windowTemperatureKey;
                break;
            case 6:
                key = this.windowTransmissionCoefficientKey;
                break;
            case 7:
                key = this.windowReflectionKey;
                break;
            case 8:
                key = this.windowReflectedTemperatureKey;
                break;
            default:
                return;
        }
        updateWidget(key);
    }

    @Override
    public boolean handleKeyboardAction(View v, int index, int actionId, KeyEvent event) {
        // Action id 6 is the IME Done action; other actions and non-EditText views are ignored but
        // still consumed.
        if ((v instanceof EditText) && actionId == 6) {
            EditText editText = (EditText) v;
            String textValue = editText.getText().toString();
            if (isValueValid(textValue, index)) {
                float value = 0.0f;
                try {
                    value = Float.valueOf(textValue).floatValue();
                } catch (Exception e) {
                }
                // Only the visible text is reformatted here; the cached float changes only when
                // the camera reports a new value.
                editText.setText(this.formatter.format((double) value));
            }
            // The unformatted text is passed on, and sendValue repeats the validity check itself,
            // so invalid text is also routed there to be reverted; the soft keyboard is then
            // hidden.
            sendValue(textValue, index);
            ((InputMethodManager) getContext().getSystemService("input_method")).toggleSoftInput(0, 2);
        }
        return true;
    }

    /**
     * Rows must be added before onUpdateDefaultSetting reads them, and that method needs
     * rangeStrings and unitStrings, which initView sets before calling here.
     */
    public void initAdapter() {
        this.adapter = new ExpandableListAdapter(this);
        this.adapter.setItemListener(this);
        this.adapter.setSelectionListener(this);
        ListItemHolder.SettingItem[] properties = this.propertyOfSettingItems;
        if (properties != null && properties.length > 0) {
            for (int i = 0; i < this.propertyOfSettingItems.length; i++) {
                ListItemHolder item = new ListItemHolder();
                item.setTitle(getResources().getString(this.propertyOfSettingItems[i].titleResId));
                item.type = this.propertyOfSettingItems[i].type;
                item.setSelectable(false);
                this.adapter.addItem(item);
            }
            onUpdateDefaultSetting();
            this.contentList.setAdapter(this.adapter);
        }
    }

    @Override
    public void initKey() {
        // This must run first because every key below is created with the keyIndex it sets.
        useThermalKeyIndex();
        this.profileKey = CameraKey.create(CameraKey.THERMAL_CUSTOM_EXTERNAL_SCENE_SETTINGS_PROFILE, this.keyIndex);
        this.sceneEmissivityKey = CameraKey.create(CameraKey.THERMAL_SCENE_EMISSIVITY, this.keyIndex);
        this.atmosphereTransmissionCoefficientKey = CameraKey.create(CameraKey.THERMAL_ATMOSPHERIC_TRANSMISSION_COEFFICIENT, this.keyIndex);
        this.atmosphereTemperatureKey = CameraKey.create(CameraKey.THERMAL_ATMOSPHERIC_TEMPERATURE, this.keyIndex);
        this.backgroundTemperatureKey = CameraKey.create(CameraKey.THERMAL_BACKGROUND_TEMPERATURE, this.keyIndex);
        this.windowTransmissionCoefficientKey = CameraKey.create(CameraKey.THERMAL_WINDOW_TRANSMISSION_COEFFICIENT, this.keyIndex);
        this.windowTemperatureKey = CameraKey.create(CameraKey.THERMAL_WINDOW_TEMPERATURE, this.keyIndex);
        this.windowReflectionKey = CameraKey.create(CameraKey.THERMAL_WINDOW_REFLECTION, this.keyIndex);
        this.windowReflectedTemperatureKey = CameraKey.create(CameraKey.THERMAL_WINDOW_REFLECTED_TEMPERATURE, this.keyIndex);
        // The profile key is registered together with the eight value keys, so all nine rows can
        // be refreshed from camera data.
        addDependentKey(this.profileKey);
        addDependentKey(this.sceneEmissivityKey);
        addDependentKey(this.atmosphereTransmissionCoefficientKey);
        addDependentKey(this.atmosphereTemperatureKey);
        addDependentKey(this.backgroundTemperatureKey);
        addDependentKey(this.windowTransmissionCoefficientKey);
        addDependentKey(this.windowTemperatureKey);
        addDependentKey(this.windowReflectionKey);
        addDependentKey(this.windowReflectedTemperatureKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        // Both arrays are indexed by row minus one and match MIN_VALUE and MAX_VALUE; rows 6 and 7
        // show the partner field's localized name because their upper bound depends on it.
        this.rangeStrings = new String[]{"50~100", "50~100", "-50~327.67", "-50~327.67", "-50~327.67", "50~(100-" + getResources().getString(R.string.thermal_camera_window_reflection) + ")", "0~(100-" + getResources().getString(R.string.thermal_camera_window_transmission_coefficient) + ")", "-50~327.67"};
        this.unitStrings = new String[]{"%", "%", "℃", "℃", "℃", "%", "%", "℃"};
        // The static array is shared by reference, not copied, and initAdapter reads this field.
        this.propertyOfSettingItems = SETTING_ITEM_PROPERTY;
        initAdapter();
    }

    @Override
    public void onEditTextFocus(EditText editText, int index) {
        // Fires on focus changes; only losing focus commits the text, so gaining focus sends
        // nothing.
        if (!editText.hasFocus()) {
            sendValue(editText.getText().toString(), index);
        }
    }

    public void onUpdateDefaultSetting() {
        // The header row keeps three fixed choices whose positions are compared with
        // profile.value() in updateWidget.
        ListItemHolder headerItem = this.adapter.getItem(0);
        headerItem.setChoices(new String[]{"C1", "C2", "C3"});
        headerItem.setSelectable(false);
        // Starts at row 1 so row i reads strings entry i-1, matching the bound arrays.
        for (int i = 1; i < this.adapter.getItemCount(); i++) {
            ListItemHolder item = this.adapter.getItem(i);
            item.setRangeText(this.rangeStrings[i - 1]);
            item.setUnitText(this.unitStrings[i - 1]);
        }
    }

    /**
     * Does nothing when KeyManager has no instance, leaving the typed text on screen; on failure
     * the row is redrawn from its cached value so it no longer shows the rejected value.
     */
    public void setValueToCamera(final DJIKey key, float value) {
        KeyManager mKeyManager = KeyManager.getInstance();
        if (mKeyManager != null) {
            mKeyManager.setValue(key, Float.valueOf(value), new SetCallback() {
                public void onSuccess() {
                    String tag = ThermalExternalParameterListWidget.TAG;
                    Object[] args = new Object[0];
                    DJILog.d(tag, "setIsothermValueToCamera successful", args);
                }

                public void onFailure(@NonNull DJIError djiError) {
                    String tag = ThermalExternalParameterListWidget.TAG;
                    StringBuilder sb = new StringBuilder();
                    sb.append("setIsothermValueToCamera failed ");
                    sb.append(djiError.getDescription());
                    DJILog.e(tag, sb.toString(), new Object[0]);
                    ThermalExternalParameterListWidget.this.updateWidget(key);
                }
            });
        }
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Null values or keys are dropped, so the cached fields keep their previous values.
        if (value != null && key != null) {
            DJILog.d("transformValue " + key.toString() + " " + value, new Object[0]);
            if (key.equals(this.profileKey)) {
                // Every other key's value is cast to Float, so the camera must report these
                // parameters as floats.
                this.profile = (ThermalCustomExternalSceneSettingsProfile) value;
            } else if (key.equals(this.sceneEmissivityKey)) {
                this.sceneEmissivityValue = ((Float) value).floatValue();
            } else if (key.equals(this.atmosphereTransmissionCoefficientKey)) {
                this.atmosphereTransmissionCoefficientValue = ((Float) value).floatValue();
            } else if (key.equals(this.atmosphereTemperatureKey)) {
                this.atmosphereTemperatureValue = ((Float) value).floatValue();
            } else if (key.equals(this.backgroundTemperatureKey)) {
                this.backgroundTemperatureValue = ((Float) value).floatValue();
            } else if (key.equals(this.windowTransmissionCoefficientKey)) {
                this.windowTransmissionCoefficientValue = ((Float) value).floatValue();
            } else if (key.equals(this.windowTemperatureKey)) {
                this.windowTemperatureValue = ((Float) value).floatValue();
            } else if (key.equals(this.windowReflectionKey)) {
                this.windowReflectionValue = ((Float) value).floatValue();
            } else if (key.equals(this.windowReflectedTemperatureKey)) {
                this.windowReflectedTemperatureValue = ((Float) value).floatValue();
            }
        }
    }

    /**
     * The index must be an edit row position; the text is stored on the holder in every case.
     */
    public void updateExternalParameter(float value, int index) {
        this.adapter.getItem(index).setValueText(this.formatter.format((double) value));
        // RecyclerView rejects change notifications while it is computing layout, so the redraw is
        // skipped then.
        if (!this.contentList.isComputingLayout()) {
            this.adapter.notifyItemChanged(index);
        }
    }

    public void updateProfile(final ThermalCustomExternalSceneSettingsProfile profile) {
        KeyManager mKeyManager = KeyManager.getInstance();
        if (mKeyManager != null) {
            // Captured before the write, so a failure can restore the selection; this.profile
            // itself is changed only when the camera reports the profile.
            final ThermalCustomExternalSceneSettingsProfile prevProfile = this.profile;
            mKeyManager.setValue(this.profileKey, profile, new SetCallback() {
                public void onSuccess() {
                    String tag = ThermalExternalParameterListWidget.TAG;
                    Object[] args = new Object[0];
                    DJILog.d(tag, "setProfile successful", args);
                }

                public void onFailure(@NonNull DJIError djiError) {
                    String tag = ThermalExternalParameterListWidget.TAG;
                    StringBuilder sb = new StringBuilder();
                    sb.append("setProfile failed ");
                    sb.append(djiError.getDescription());
                    DJILog.e(tag, sb.toString(), new Object[0]);
                    // Restore the previous profile selection
                    ThermalExternalParameterListWidget.this.adapter.getItem(0).setSelectedIndex(prevProfile.value());
                    // The segment is reset to the profile that was current before the write, and
                    // the header row is redrawn.
                    ThermalExternalParameterListWidget.this.adapter.notifyItemChanged(0);
                }
            });
        }
    }

    @Override
    public void updateSelectedItem(ListItemHolder newSelect, View view) {
        // The row position is used as the validity index, so it must line up with the INDEX_
        // constants.
        int selectIndex = this.adapter.getPosition(newSelect);
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            // -1 is opaque white and -65536 opaque red, so invalid text turns red as it is
            // checked.
            editText.setTextColor(isValueValid(editText.getText().toString(), selectIndex) ? -1 : -65536);
        } else if (view instanceof SegmentedView) {
            // The segment position is turned into a profile and sent; the segment stays on the new
            // choice unless the write fails.
            updateProfile(ThermalCustomExternalSceneSettingsProfile.find(((SegmentedView) view).getSelectedIndex()));
        }
    }

    @Override
    public void updateTitle(TextView textView) {
        super.updateTitle(textView);
        if (textView != null) {
            textView.setText(R.string.thermal_camera_external_parameter);
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        super.updateWidget(key);
        // Keys are matched to their cached value and row; the profile key redraws the header
        // instead, and any other key returns without change.
        int index = 0;
        float value = 0.0f;
        if (key.equals(this.sceneEmissivityKey)) {
            value = this.sceneEmissivityValue;
            index = 1;
        } else if (key.equals(this.atmosphereTransmissionCoefficientKey)) {
            value = this.atmosphereTransmissionCoefficientValue;
            index = 2;
        } else if (key.equals(this.atmosphereTemperatureKey)) {
            value = this.atmosphereTemperatureValue;
            index = 3;
        } else if (key.equals(this.backgroundTemperatureKey)) {
            value = this.backgroundTemperatureValue;
            index = 4;
        } else if (key.equals(this.windowTransmissionCoefficientKey)) {
            value = this.windowTransmissionCoefficientValue;
            index = 6;
        } else if (key.equals(this.windowTemperatureKey)) {
            value = this.windowTemperatureValue;
            index = 5;
        } else if (key.equals(this.windowReflectionKey)) {
            value = this.windowReflectionValue;
            index = 7;
        } else if (key.equals(this.windowReflectedTemperatureKey)) {
            value = this.windowReflectedTemperatureValue;
            index = 8;
        } else if (key.equals(this.profileKey)) {
            this.adapter.getItem(0).setSelectedIndex(this.profile.value());
            this.adapter.notifyItemChanged(0);
            return;
        } else {
            return;
        }
        // Reached only for the eight value keys, which share this display path.
        updateExternalParameter(value, index);
    }
}
