/*
 * Shows an expandable settings list for a thermal camera's isotherm: an on/off switch, a unit row
 * that opens a sub-list, people and fire preset rows, a custom row, and three bars for the upper,
 * middle and lower thresholds. Camera values are stored in fields by transformValue and drawn by
 * updateWidget, while user actions arrive through updateSelectedItem and the seek bar callbacks,
 * which write back through KeyManager. Each bar holds an offset from the threshold below it (the
 * lower bar from minValue), so the bar limits keep lower ≤ middle ≤ upper. Applying a preset is a
 * self-retrying chain in setSearchValues that re-runs 200 ms after each write step. A global
 * temperature-unit event recomputes the displayed ranges and preset labels.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.Subscriber;
import dji.thirdparty.rx.Subscription;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.functions.Func1;
import dji.thirdparty.rx.schedulers.Schedulers;
import dji.ux.R;
import dji.ux.base.ListWidgetBase;
import dji.ux.model.ListItemHolder;
import dji.ux.model.ListItemHolder.SettingItem;
import dji.ux.model.ListItemHolder.SettingItemType;
import dji.ux.expandable.ExpandableListAdapter;
import dji.ux.internal.Events;
import dji.ux.internal.SeekBar;
import dji.ux.internal.SwitchButton;
import dji.ux.util.PrefsHelper;
import dji.ux.util.TemperatureConverter;

/**
 * This class displays an expandable list of widgets for customizing thermal isotherm.
 */
public class ThermalIsothermListWidget extends ListWidgetBase implements ExpandableListAdapter.ItemSelectedListener {
    //region const
    private static final String TAG = ThermalIsothermListWidget.class.getSimpleName();
    private static final int MIN_PERCENT = 0;
    /**
     * Ceiling for thresholds in percentage mode; updateRange uses it whenever the camera unit is
     * not CELSIUS, which includes a unit not yet reported (null).
     */
    private static final int MAX_PERCENT = 100;
    /**
     * Static and mutable, so a value set by initTempUnit in one instance is seen by every
     * instance; it holds the default range in the display unit.
     */
    private static int minTemp = -40;
    private static int maxTemp = 1000;
    /**
     * Bounds in Celsius as the camera uses them; updateRange switches minValue and maxValue to
     * these when the camera unit is CELSIUS.
     */
    private static final int MIN_CELSIUS = -40;
    private static final int MAX_CELSIUS = 1000;
    // search people preset
    private static final int SEARCH_PEOPLE_UP = 41;
    /**
     * Preset thresholds are Celsius camera values: isSearchPeople and isSearchFire compare them
     * with the camera fields directly, and onTempUnitChanged converts them only for the labels.
     */
    private static final int SEARCH_PEOPLE_MID = 32;
    private static final int SEARCH_PEOPLE_LOW = 27;
    // search fire preset
    private static final int SEARCH_FIRE_UP = 538;
    private static final int SEARCH_FIRE_MID = 149;
    private static final int SEARCH_FIRE_LOW = 66;
    //endregion
    //region class
    public enum SearchType {
        /**
         * Preset the user last chose; PEOPLE and FIRE disable the threshold bars, CUSTOM enables
         * them, and updateWidget uses it to decide which row stays selected.
         */
        CUSTOM,
        PEOPLE,
        FIRE
    }
    //endregion
    //region var
    public SettingsDefinitions.ThermalIsothermUnit unitValue;
    /**
     * Display unit read from preferences (1 Celsius, 0 Fahrenheit, 2 Kelvin); it affects only
     * labels through celsiusToOther and getUnitStr, never values sent to the camera.
     */
    public int tempUnit;
    public Boolean enableValue = false;
    /**
     * Threshold values in the camera's own unit (Celsius or percent); they change only when the
     * camera reports a value through transformValue, not when a write is sent.
     */
    public int upperValue;
    public int middleValue;
    public int lowerValue;
    /**
     * Last reported gain mode; presets count as matched only when it is AUTO.
     */
    public SettingsDefinitions.ThermalGainMode gainMode;

    /**
     * Row definitions; the INDEX_ constants below are positions in this array and in the adapter,
     * so reordering the array breaks every index lookup.
     */
    private SettingItem[] propertyOfSettingItems;
    private static final SettingItem[] SETTING_ITEM_PROPERTY = {
            new SettingItem(R.string.thermal_camera_isotherm, SettingItemType.SWITCH_BUTTON_TYPE),
            new SettingItem(R.string.thermal_camera_isotherm_unit, SettingItemType.PARENT_TYPE),
            new SettingItem(R.string.thermal_camera_isotherm_search_people, SettingItemType.TEXT_TYPE),
            new SettingItem(R.string.thermal_camera_isotherm_search_fire, SettingItemType.TEXT_TYPE),
            new SettingItem(R.string.thermal_camera_isotherm_search_custom, SettingItemType.TEXT_TYPE),
            new SettingItem(R.string.thermal_camera_isotherm_upper, SettingItemType.SEEK_BAR_TYPE),
            new SettingItem(R.string.thermal_camera_isotherm_middle, SettingItemType.SEEK_BAR_TYPE),
            new SettingItem(R.string.thermal_camera_isotherm_lower, SettingItemType.SEEK_BAR_TYPE)
    };

    private static final int INDEX_ENABLE_ISOTHERM = 0;
    private static final int INDEX_UNIT = 1;
    private static final int INDEX_SEARCH_PEOPLE = 2;
    private static final int INDEX_SEARCH_FIRE = 3;
    private static final int INDEX_SEARCH_CUSTOM = 4;
    private static final int INDEX_UPPER = 5;
    private static final int INDEX_MIDDLE = 6;
    private static final int INDEX_LOWER = 7;

    /**
     * Lower and upper limits for the threshold bars; initTempUnit sets them to the display-unit
     * default range, and updateRange replaces them with 0..100 or -40..1000 in camera units.
     */
    private int minValue = minTemp;
    private int maxValue = maxTemp;
    private SearchType searchType = SearchType.CUSTOM;
    /**
     * Runs the delayed retry steps of setSearchValues; clearing it stops a preset chain.
     */
    private Handler mHandler;

    /**
     * Temperature-unit event subscription, released in onDetachedFromWindow.
     */
    private Subscription subscription;
    //endregion
    //region key
    public DJIKey cameraKey;
    public DJIKey unitKey;
    public DJIKey enableKey;
    public DJIKey upperKey;
    public DJIKey middleKey;
    public DJIKey lowerKey;
    public DJIKey gainModeKey;
    //endregion

    //region constructor
    public ThermalIsothermListWidget(Context context) {
        this(context, null);
    }

    public ThermalIsothermListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermalIsothermListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region life_cycle
    @Override
    public void initKey() {
        // Runs before the keys are built because each key takes keyIndex.
        useThermalKeyIndex();
        enableKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_ENABLED, keyIndex);
        unitKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UNIT, keyIndex);
        upperKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UPPER_VALUE, keyIndex);
        middleKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_MIDDLE_VALUE, keyIndex);
        lowerKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_LOWER_VALUE, keyIndex);
        cameraKey = CameraKey.create(CameraKey.CAMERA_TYPE, keyIndex);
        gainModeKey = CameraKey.create(CameraKey.THERMAL_GAIN_MODE, keyIndex);
        // Registers the six keys whose values feed transformValue and updateWidget; cameraKey is
        // left out.
        addDependentKey(enableKey);
        addDependentKey(unitKey);
        addDependentKey(upperKey);
        addDependentKey(middleKey);
        addDependentKey(lowerKey);
        addDependentKey(gainModeKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        // Created on the thread building the view, so posted retries run on that thread's looper.
        mHandler= new Handler();
        propertyOfSettingItems = SETTING_ITEM_PROPERTY;
        // initTempUnit must precede initAdapter, because onUpdateDefaultSetting inside it prints
        // minValue and maxValue.
        initTempUnit();
        initAdapter();
        // On a global unit change, bounds are reset to the display range, then updateRange
        // replaces them with camera-unit bounds and redraws titles, and the preset labels are
        // rebuilt.
        subscription = UXSDKEventBus.getInstance()
                .register(Events.TemperatureUnitChangedEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.TemperatureUnitChangedEvent>() {
                    @Override
                    public void call(Events.TemperatureUnitChangedEvent temperatureUnitChangedEvent) {
                        initTempUnit();
                        updateRange();
                        onTempUnitChanged();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        // Unsubscribes and drops pending handler posts, so no preset retry runs after the view is
        // gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Builds one row per definition, with arrows on parent, text and switch rows, and fills the
     * range titles before attaching the adapter; with no definitions, no adapter is attached.
     */
    public void initAdapter() {
        adapter = new ExpandableListAdapter(this);
        adapter.setItemClickListener(this);
        adapter.setItemSelectedListener(this);
        if (propertyOfSettingItems != null && propertyOfSettingItems.length > 0) {
            for (int i = 0; i < propertyOfSettingItems.length; i++) {
                ListItemHolder itemHolder = new ListItemHolder();
                itemHolder.setTitle(getResources().getString(propertyOfSettingItems[i].titleResId));
                itemHolder.type = propertyOfSettingItems[i].type;
                itemHolder.setShowArrow(false);
                if (itemHolder.type == SettingItemType.PARENT_TYPE
                        || itemHolder.type == SettingItemType.TEXT_TYPE
                        || itemHolder.type == SettingItemType.SWITCH_BUTTON_TYPE) {
                    itemHolder.setShowArrow(true);
                }
                adapter.addItem(itemHolder);
            }
            onUpdateDefaultSetting();
            contentList.setAdapter(adapter);
        }
    }
    //endregion

    //region OnSeekBarChangeListener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, int position) {
        // While dragging only the label changes; the camera is written once the touch stops.
        updateSeekBarText(seekBar, progress, position);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar, int progress, int position) {
        updateSeekBarText(seekBar, progress, position);
        // Stops the list from intercepting touches so a horizontal drag stays on the bar;
        // onStopTrackingTouch turns it back on.
        contentList.setInterceptTouchEvent(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar, int progress, int position) {
        updateSeekBarText(seekBar, progress, position);
        contentList.setInterceptTouchEvent(true);
        // Turns the offset back into an absolute value: in Celsius with middle 32, upper progress
        // 9 writes 41; lower progress 67 with minValue -40 writes 27.
        if (position == INDEX_UPPER) {
            setIsothermValueToCamera(upperKey, progress + middleValue);
        } else if (position == INDEX_MIDDLE) {
            setIsothermValueToCamera(middleKey, progress + lowerValue);
        } else {
            setIsothermValueToCamera(lowerKey, progress + minValue);
        }
    }
    //endregion

    //region val_convert
    private int celsiusToOther(int celsius) {
        if (tempUnit == 0) {
            return (int)TemperatureConverter.toFahrenheit(celsius);
        } else if (tempUnit == 2) {
            return (int)TemperatureConverter.toKelvin(celsius);
        }
        return celsius;
    }

    /**
     * Reads the preferred unit and sets the default range in it; for a tempUnit other than 0, 1 or
     * 2, minTemp and maxTemp keep their previous values.
     */
    private void initTempUnit() {
        tempUnit = PrefsHelper.getTemperatureUnit(context);
        // 1: Celsius, 0: Fahrenheit, 2: Kelvin
        if (tempUnit == 1) {
            minTemp = MIN_CELSIUS;
            maxTemp = MAX_CELSIUS;
        } else if (tempUnit == 0) {
            minTemp = (int)TemperatureConverter.toFahrenheit((float)MIN_CELSIUS);
            maxTemp = (int)TemperatureConverter.toFahrenheit((float)MAX_CELSIUS);
        } else if (tempUnit == 2) {
            minTemp = (int)TemperatureConverter.toKelvin((float)MIN_CELSIUS);
            maxTemp = (int)TemperatureConverter.toKelvin((float)MAX_CELSIUS);
        }

        minValue = minTemp;
        maxValue = maxTemp;
    }
    //endregion

    //region Updater
    private void updateSeekBarText(SeekBar seekBar, int progress, int position) {
        int valueStart;
        if (position == INDEX_UPPER) {
            valueStart = middleValue;
        } else if (position == INDEX_MIDDLE) {
            valueStart = lowerValue;
        } else if (position == INDEX_LOWER) {
            valueStart = minValue;
        } else {
            // Rows that are not threshold bars get no label.
            return;
        }
        String seekBarProgress = String.valueOf(unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS
                ? celsiusToOther(progress + valueStart) : progress + valueStart);
        seekBar.setText(seekBarProgress);
    }

    /**
     * Switch state follows enableValue, and every other row except the switch is enabled or
     * disabled with it.
     */
    public void updateItemEnable() {
        adapter.getItem(INDEX_UNIT).setEnabled(enableValue);
        adapter.getItem(INDEX_UPPER).setEnabled(enableValue);
        adapter.getItem(INDEX_MIDDLE).setEnabled(enableValue);
        adapter.getItem(INDEX_LOWER).setEnabled(enableValue);
        adapter.getItem(INDEX_ENABLE_ISOTHERM).switchState = enableValue ? 1 : 0;
        adapter.getItem(INDEX_SEARCH_PEOPLE).setEnabled(enableValue);
        adapter.getItem(INDEX_SEARCH_FIRE).setEnabled(enableValue);
        adapter.getItem(INDEX_SEARCH_CUSTOM).setEnabled(enableValue);

        adapter.notifyDataSetChanged();
    }

    /**
     * Resets bounds to the camera unit, then sets each bar's maximum and progress as offsets while
     * titles show converted values. In Celsius with 41/32/27: upper max 1000-32=968, progress 9;
     * middle max 41-27=14, progress 5; lower max 32-(-40)=72, progress 67.
     */
    public void updateRange() {
        minValue = 0;
        maxValue = MAX_PERCENT;
        String unitStr = getUnitStr();
        int realMax = MAX_PERCENT;
        int realUpper = upperValue;
        int realMiddle = middleValue;
        int realLower = lowerValue;
        int realLowerMin =0;
        if (unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS) {
            maxValue = MAX_CELSIUS;
            minValue = MIN_CELSIUS;
            realMax = celsiusToOther(maxValue);
            realMiddle = celsiusToOther(middleValue);
            realLower = celsiusToOther(lowerValue);
            realLowerMin = celsiusToOther(minValue);
            realUpper = celsiusToOther(upperValue);
        }

        // Upper range runs from middle to the ceiling, middle from lower to upper, and lower from
        // the floor to middle.
        String unitStrUpper = getTitle(INDEX_UPPER) + " (" + realMiddle + "~" + realMax + unitStr + ")";
        ListItemHolder holderUpper = (ListItemHolder) adapter.getItem(INDEX_UPPER);
        holderUpper.setTitle(unitStrUpper);
        holderUpper.setMax(maxValue - middleValue);
        holderUpper.setProgress(upperValue - middleValue);
        adapter.notifyItemChanged(INDEX_UPPER);

        String unitStrMiddle = getTitle(INDEX_MIDDLE) + " (" + realLower + "~" + realUpper + unitStr + ")";
        ListItemHolder holderMiddle = (ListItemHolder) adapter.getItem(INDEX_MIDDLE);
        holderMiddle.setTitle(unitStrMiddle);
        holderMiddle.setMax(upperValue - lowerValue);
        holderMiddle.setProgress(middleValue - lowerValue);
        adapter.notifyItemChanged(INDEX_MIDDLE);

        String unitStrLower = getTitle(INDEX_LOWER) + " (" + realLowerMin + "~" + realMiddle + unitStr + ")";
        ListItemHolder holderLower = (ListItemHolder) adapter.getItem(INDEX_LOWER);
        holderLower.setTitle(unitStrLower);
        holderLower.setMax(middleValue - minValue);
        DJILog.d("max " + (middleValue - minValue));
        holderLower.setProgress(lowerValue - minValue);
        adapter.notifyItemChanged(INDEX_LOWER);
    }

    /**
     * Initial titles show the full default display range for all three bars before any camera
     * value arrives; bar maximum and progress are left untouched here.
     */
    public void onUpdateDefaultSetting() {
        String unitStr = getUnitStr();

        String unitStrUpper = getTitle(INDEX_UPPER) + " (" + minValue + "~" + maxValue + unitStr + ")";
        ListItemHolder holderUpper = (ListItemHolder) adapter.getItem(INDEX_UPPER);
        holderUpper.setTitle(unitStrUpper);
        adapter.notifyItemChanged(INDEX_UPPER);

        String unitStrMiddle = getTitle(INDEX_MIDDLE) + " (" + minValue + "~" + maxValue + unitStr + ")";
        ListItemHolder holderMiddle = (ListItemHolder) adapter.getItem(INDEX_MIDDLE);
        holderMiddle.setTitle(unitStrMiddle);
        adapter.notifyItemChanged(INDEX_MIDDLE);

        String unitStrLower = getTitle(INDEX_LOWER) + " (" + minValue + "~" + maxValue + unitStr + ")";
        ListItemHolder holderLower = (ListItemHolder) adapter.getItem(INDEX_LOWER);
        holderLower.setTitle(unitStrLower);
        adapter.notifyItemChanged(INDEX_LOWER);

        onTempUnitChanged();
    }

    /**
     * Rebuilds the preset labels as up/mid/low converted from Celsius into the display unit.
     */
    public void onTempUnitChanged() {
        String unitRange = "(" + celsiusToOther(SEARCH_PEOPLE_UP) + "/" + celsiusToOther(SEARCH_PEOPLE_MID) + "/" + celsiusToOther(SEARCH_PEOPLE_LOW) + getUnitStr() + ")";
        adapter.getItem(INDEX_SEARCH_PEOPLE).setTitle(getTitle(INDEX_SEARCH_PEOPLE) + " " + unitRange);
        adapter.notifyItemChanged(INDEX_SEARCH_PEOPLE);
        unitRange = "(" + celsiusToOther(SEARCH_FIRE_UP) + "/" + celsiusToOther(SEARCH_FIRE_MID) + "/" + celsiusToOther(SEARCH_FIRE_LOW) + getUnitStr() + ")";
        adapter.getItem(INDEX_SEARCH_FIRE).setTitle(getTitle(INDEX_SEARCH_FIRE) + " " + unitRange);
        adapter.notifyItemChanged(INDEX_SEARCH_FIRE);
    }

    @Override
    public void updateTitle(TextView textView) {
        super.updateTitle(textView);
        if (textView != null) {
            textView.setText(R.string.thermal_camera_isotherm);
        }
    }
    //endregion

    //region value/camera
    public String getTitle(int position) {
        return getResources().getString(propertyOfSettingItems[position].titleResId);
    }

    /**
     * Percentage mode wins over the display unit; otherwise any tempUnit other than 0 or 2 gives
     * the Celsius sign.
     */
    public String getUnitStr() {
        if (unitValue == SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE) {
            return "%";
        }
        if (tempUnit == 0) {
            return "\u00b0F";
        } else if (tempUnit == 2) {
            return "K";
        }
        return "\u2103";// "°C";
    }

    /**
     * Fire-and-forget write of the switch; a failure is only logged, and the row is not refreshed
     * here.
     */
    public void setIsothermEnableToCamera(boolean enable) {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }

        keyManager.setValue(
                enableKey,
                enable,
                new SetCallback() {
                    @Override
                    public void onSuccess() {
                        DJILog.d(TAG, "setIsothermEnableToCamera successful", new Object[0]);
                    }

                    @Override
                    public void onFailure(@NonNull DJIError error) {
                        DJILog.e(TAG, "setIsothermEnableToCamera failed " + error.getDescription(), new Object[0]);
                    }
                });
    }

    /**
     * Writes an absolute threshold; on failure updateWidget redraws from the stored fields, moving
     * the bar back to the last camera value.
     */
    public void setIsothermValueToCamera(DJIKey valueKey, int value) {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }

        keyManager.setValue(
                valueKey,
                value,
                new SetCallback() {
                    @Override
                    public void onSuccess() {
                        DJILog.d(TAG, "setIsothermValueToCamera successful", new Object[0]);
                    }

                    @Override
                    public void onFailure(@NonNull DJIError error) {
                        DJILog.e(TAG, "setIsothermValueToCamera failed " + error.getDescription(), new Object[0]);
                        updateWidget(valueKey);
                    }
                });
    }

    /**
     * Wraps one write in an Observable that emits true and completes on success; onErrorReturn
     * turns a failure into false, so subscribers see no error. The null-manager branch returns its
     * error without that fallback. The write starts only on subscribe, on the computation
     * scheduler.
     */
    public Observable<Boolean> setValueByKey(final DJIKey key, final Object value) {
        if (KeyManager.getInstance() == null) {
            return Observable.error(new NullPointerException("KeyManager is null."));
        } else {
            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(final Subscriber<? super Boolean> subscriber) {
                    KeyManager.getInstance().setValue(key, value, new SetCallback() {
                        @Override
                        public void onSuccess() {
                            DJILog.e(TAG, key.toString() + " successed");
                            subscriber.onStart();
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(@NonNull DJIError error) {
                            subscriber.onError(new Throwable(error.getDescription()));
                        }
                    });
                }
            }).subscribeOn(Schedulers.computation()).onErrorReturn(new Func1<Throwable, Boolean>() {
                @Override
                public Boolean call(Throwable throwable) {
                    DJILog.e(TAG, key.toString() + " " + throwable.getMessage());
                    return false;
                }
            });
        }
    }
    //endregion

    //region widget
    @Override
    public void updateWidget(DJIKey key) {
        super.updateWidget(key);
        if (key != null) {
            if (key.equals(enableKey)) {
                updateItemEnable();
            } else if (key.equals(unitKey)) {
                // Unit row text is set only for CELSIUS or PERCENTAGE; other values leave the old
                // text.
                ListItemHolder itemHolder = (ListItemHolder) adapter.getItem(INDEX_UNIT);
                if (unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS) {
                    itemHolder.setValueText(getResources().getString(R.string.thermal_camera_isotherm_unit_temperature));
                } else if (unitValue == SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE) {
                    itemHolder.setValueText(getResources().getString(R.string.thermal_camera_isotherm_unit_percentage));
                }
                adapter.notifyItemChanged(INDEX_UNIT);
                updateRange();
            } else if (key.equals(upperKey) || key.equals(middleKey) || key.equals(lowerKey)) {
                // A preset row is selected when the camera values match it or it was the last
                // choice, unless the custom row is checked; for example, 27/32/41 in Celsius with
                // AUTO gain selects the people row and disables the bars.
                if ((isSearchPeople() || searchType == SearchType.PEOPLE) && !adapter.getItem(INDEX_SEARCH_CUSTOM).isChecked()) {
                    setCustomRangeVisible(false);
                    adapter.select(INDEX_SEARCH_PEOPLE);
                } else if ((isSearchFire() || searchType == SearchType.FIRE) && !adapter.getItem(INDEX_SEARCH_CUSTOM).isChecked()) {
                    setCustomRangeVisible(false);
                    adapter.select(INDEX_SEARCH_FIRE);
                } else {
                    // If a preset was chosen but custom is checked, neither branch selects a row.
                    if (searchType == SearchType.CUSTOM) {
                        adapter.select(INDEX_SEARCH_CUSTOM);
                        setCustomRangeVisible(true);
                    }
                }
                updateRange();
            }
        }
    }

    @Override
    public void updateSelectedItem(ListItemHolder item, View view) {
        int position = adapter.getPosition(item);
        if (position == INDEX_UNIT) {
            // Opens the unit sub-list only when a camera type is known:
            // ThermalIsothermUnitsListWidgetForXT2 for DJICameraTypeFC1705, otherwise
            // ThermalIsothermUnitsListWidget.
            if (KeyManager.getInstance() != null && KeyManager.getInstance().getValue(cameraKey) != null) {
                SettingsDefinitions.CameraType cameraType = (SettingsDefinitions.CameraType) KeyManager.getInstance().getValue(cameraKey);
                ListWidgetBase tiuw = cameraType == SettingsDefinitions.CameraType.DJICameraTypeFC1705 ?
                        new ThermalIsothermUnitsListWidgetForXT2(getContext()) :
                        new ThermalIsothermUnitsListWidget(getContext());
                pushChild(tiuw);
            }
        } else if (position == INDEX_UPPER
                || position == INDEX_MIDDLE
                || position == INDEX_LOWER) {
            // A tap on the bar itself refreshes only the label.
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                updateSeekBarText(seekBar, seekBar.getProgress(), position);
            } else if (view instanceof ImageView) {
                ListItemHolder item1 = (ListItemHolder)adapter.getItem(position);
                if (view.getId() == R.id.imageview_plus) {
                    // Plus and minus move by one within 0..max, then write the absolute value,
                    // even when the limit left it unchanged.
                    if (item1.getProgress() + 1 <= item1.getMax()) {
                        item1.setProgress(item1.getProgress() + 1);
                    }
                } else if (view.getId() == R.id.imageview_minus) {
                    if (item1.getProgress() - 1 >= 0) {
                        item1.setProgress(item1.getProgress() - 1);
                    }
                }
                if (position == INDEX_UPPER) {
                    setIsothermValueToCamera(upperKey, item1.getProgress() + middleValue);
                } else if (position == INDEX_MIDDLE) {
                    setIsothermValueToCamera(middleKey, item1.getProgress() + lowerValue);
                } else {
                    setIsothermValueToCamera(lowerKey, item1.getProgress() + minValue);
                }
                adapter.notifyItemChanged(position);
            }
        } else if (position == INDEX_ENABLE_ISOTHERM) {
            if (view instanceof SwitchButton) {
                SwitchButton switchButton = (SwitchButton) view;
                // Sends the switch's new checked state; enableValue changes only when the camera
                // reports back.
                setIsothermEnableToCamera(switchButton.isChecked());
            }
        } else if (position == INDEX_SEARCH_PEOPLE) {
            // Starts a chain at count 0, which ignores searchType; searchType is set afterwards so
            // updateWidget selects this row.
            setSearchValues(0, SEARCH_PEOPLE_UP, SEARCH_PEOPLE_MID, SEARCH_PEOPLE_LOW);
            searchType = SearchType.PEOPLE;
            updateWidget(upperKey);
            adapter.select(position);
            setCustomRangeVisible(false);
        } else if (position == INDEX_SEARCH_FIRE) {
            setSearchValues(0, SEARCH_FIRE_UP, SEARCH_FIRE_MID, SEARCH_FIRE_LOW);
            searchType = SearchType.FIRE;
            updateWidget(upperKey);
            adapter.select(position);
            setCustomRangeVisible(false);
        } else if (position == INDEX_SEARCH_CUSTOM) {
            // Cancels pending retries; a retry already posted would also stop, since count > 0
            // with CUSTOM returns at once.
            mHandler.removeCallbacksAndMessages(null);
            adapter.select(position);
            setCustomRangeVisible(true);
            searchType = SearchType.CUSTOM;
        }
    }
    //endregion

    //region preset
    private boolean isCustom() {
        return !isSearchFire() && !isSearchPeople();
    }

    /**
     * A match needs the CELSIUS unit, AUTO gain and all three thresholds equal to the preset.
     */
    private boolean isSearchFire() {
        return unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS
                && gainMode == SettingsDefinitions.ThermalGainMode.AUTO
                && lowerValue == SEARCH_FIRE_LOW && middleValue == SEARCH_FIRE_MID && upperValue == SEARCH_FIRE_UP;
    }

    private boolean isSearchPeople() {
        return unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS
                && gainMode == SettingsDefinitions.ThermalGainMode.AUTO
                && lowerValue == SEARCH_PEOPLE_LOW && middleValue == SEARCH_PEOPLE_MID && upperValue == SEARCH_PEOPLE_UP;
    }

    private boolean isValueValid(EditText editText, int position) {
        if (editText.getText().toString().isEmpty()) {
            return false;
        }
        int value;
        try {
            value = Integer.valueOf(editText.getText().toString());
        } catch (Exception e) {
            return false;
        }

        if (position == INDEX_UPPER) {
            return value >= middleValue && value <= maxValue;
        } else if (position == INDEX_MIDDLE) {
            return value >= lowerValue && value <= upperValue;
        } else if (position == INDEX_LOWER) {
            return value >= minValue && value <= middleValue;
        }
        return false;
    }

    /**
     * Acts only while the isotherm is enabled; otherwise rows keep the state updateItemEnable gave
     * them.
     */
    private void setCustomRangeVisible(boolean visible) {
        if (enableValue) {
            adapter.getItem(INDEX_LOWER).setEnabled(visible);
            adapter.getItem(INDEX_MIDDLE).setEnabled(visible);
            adapter.getItem(INDEX_UPPER).setEnabled(visible);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call does one step toward the preset (gain to AUTO, then unit to CELSIUS, then
     * thresholds) and schedules itself again with count + 1, since the fields update only after
     * the camera reports.
     */
    private void setSearchValues(final int count, final int up, final int mid, final int low) {
        mHandler.removeCallbacksAndMessages(null); //防止再次调用setSearchValues
        // A retry stops if the user has switched to the custom row.
        if (count > 0 && searchType == SearchType.CUSTOM) {
            return;
        }
        // Stops after ten retries or once every target and AUTO gain already match, then redraws.
        if (count >= 10 || (up == upperValue && mid == middleValue && low == lowerValue && gainMode == SettingsDefinitions.ThermalGainMode.AUTO)) {
            updateWidget(upperKey);
            return;
        }
        // Lets a key through only if its new value differs and fits the current neighbours. Going
        // from fire (538/149/66) to people (41/32/27): only lower 27 < 149 passes; next pass
        // middle 32 lies between 27 and 538; then upper 41 > 32. So it takes three passes.
        Func1<DJIKey, Boolean> filterFunc = new Func1<DJIKey, Boolean>() {

            @Override
            public Boolean call(DJIKey key) {
                if (key == upperKey) {
                    return up > middleValue && up != upperValue;
                } else if (key == middleKey) {
                    return mid > lowerValue && mid < upperValue && mid != middleValue;
                } else if (key == lowerKey) {
                    return low < middleValue && low != lowerValue;
                }

                return false;
            }
        };

        Observable observable;

        // Gain first; the retry is posted whether the write returned true or false.
        if (gainMode != SettingsDefinitions.ThermalGainMode.AUTO) {
            DJILog.e(TAG, "set gain mode to auto");
            observable = setValueByKey(gainModeKey, SettingsDefinitions.ThermalGainMode.AUTO);
            observable.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSearchValues(count + 1, up, mid, low);
                        }
                    }, 200);
                }
            });
            return;
        }

        // Unit second, with the same retry on any outcome.
        if (unitValue != SettingsDefinitions.ThermalIsothermUnit.CELSIUS) {
            observable = setValueByKey(unitKey, SettingsDefinitions.ThermalIsothermUnit.CELSIUS).observeOn(AndroidSchedulers.mainThread());
            observable.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSearchValues(count + 1, up, mid, low);
                        }
                    }, 200);
                }
            });
            return;
        }

        // Writes the passing keys in parallel; if none pass, nothing is emitted, no retry is
        // posted, and the chain ends without a redraw.
        observable = Observable.from(new DJIKey[] {upperKey, middleKey, lowerKey})
                .filter(filterFunc)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<DJIKey, Observable<?>>() {
                    @Override
                    public Observable<?> call(DJIKey djiKey) {
                        Integer value = djiKey == upperKey ? up : (djiKey == middleKey ? mid : low);
                        return setValueByKey(djiKey, value);
                    }
                });

        // Each finished write posts a retry; the first to run clears any still pending through
        // removeCallbacksAndMessages.
        observable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSearchValues(count + 1, up, mid, low);
                    }
                }, 200);
            }
        });
    }
    //endregion

    //region Setter/updater
    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (newValue != null && key != null) {
            if (key.equals(enableKey)) {
                enableValue = (Boolean) newValue;
            } else if (key.equals(unitKey)) {
                unitValue = (SettingsDefinitions.ThermalIsothermUnit) newValue;
                // Presets are Celsius values, so percentage mode falls back to CUSTOM.
                if (unitValue == SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE) {
                    searchType = SearchType.CUSTOM;
                }
            } else if (key.equals(upperKey)) {
                upperValue = (Integer) newValue;
            } else if (key.equals(middleKey)) {
                middleValue = (Integer) newValue;
            } else if (key.equals(lowerKey)) {
                lowerValue = (Integer) newValue;
            } else if (key.equals(gainModeKey)) {
                gainMode = (SettingsDefinitions.ThermalGainMode) newValue;
            }
        }
    }
    //endregion
}
