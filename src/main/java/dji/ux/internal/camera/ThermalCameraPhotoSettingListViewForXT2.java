/*
 * Shows a three-row camera photo settings list: a shoot photo mode row, a thermal section header
 * and a file format row, with the two parent rows kept in step with keys for the camera at
 * keyIndex. initKey registers the mode, parameter and format keys. transformValue caches the mode
 * and its burst, AEB and interval parameters and redraws the mode row through updatePhotoMode,
 * while format values go to updateImageFormat. A camera-busy event subscription refreshes the two
 * parent rows, and tapping one opens its child list widget.
 */
package dji.ux.internal.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.R;
import dji.ux.model.ListItemHolder;
import dji.ux.internal.Events;
import dji.ux.internal.advance.CameraImageFormatListWidget;
import dji.ux.internal.advance.CameraPhotoModeListWidget;
import dji.ux.internal.advance.CameraResource;

public class ThermalCameraPhotoSettingListViewForXT2 extends CameraSettingListView {

    /**
     * The section header sits between the two parent rows, so the format row is at position 2
     * here; every INDEX_ value must track SETTING_ITEM_PROPERTY's order.
     */
    public static final int INDEX_PHOTO_MODE = 0;
    public static final int INDEX_THERMAL_SECTION = 1;
    public static final int INDEX_IMAGE_FORMAT = 2;

    /**
     * Rows in adapter order: two parent rows that open child lists, around a section header titled
     * from thermal_camera_title.
     */
    public static final ListItemHolder.SettingItem[] SETTING_ITEM_PROPERTY = new ListItemHolder.SettingItem[]{
            new ListItemHolder.SettingItem(R.string.camera_photo_mode, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_title, ListItemHolder.SettingItemType.SECTION_TYPE),
            new ListItemHolder.SettingItem(R.string.camera_photo_format, ListItemHolder.SettingItemType.PARENT_TYPE)
    };
    public DJIKey photoModeKey ;
    private DJIKey intervalParamKey;
    private DJIKey aebParamKey;
    private DJIKey burstCountKey;
    private DJIKey timeLapseParamKey;

    /**
     * Current shoot mode, cached so a parameter change redraws the mode row only when it applies
     * to this mode.
     */
    private SettingsDefinitions.ShootPhotoMode photoMode;
    /**
     * Mode parameters read by updatePhotoMode; null until their keys first report, and a null one
     * makes the icon lookup use parameter 0.
     */
    private SettingsDefinitions.PhotoTimeIntervalSettings intervalParam;
    private SettingsDefinitions.PhotoAEBCount aebParam;
    private SettingsDefinitions.PhotoBurstCount burstCount;
    /**
     * Format icon ids by file format value; updateImageFormat reads this array, so onInitData must
     * run first.
     */
    private TypedArray pictureFormatImgRes;
    public DJIKey imageFormatKey;

    public ThermalCameraPhotoSettingListViewForXT2(Context context) {
        super(context, null, 0);
    }

    public ThermalCameraPhotoSettingListViewForXT2(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ThermalCameraPhotoSettingListViewForXT2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {
        // Photo mode and its parameters are read from the camera at keyIndex
        photoModeKey = CameraKey.create(CameraKey.SHOOT_PHOTO_MODE, keyIndex);
        // The parameter keys feed only the photo mode icon; the file format key drives the format
        // row.
        intervalParamKey = CameraKey.create(CameraKey.PHOTO_TIME_INTERVAL_SETTINGS, keyIndex);
        aebParamKey = CameraKey.create(CameraKey.PHOTO_AEB_COUNT, keyIndex);
        burstCountKey = CameraKey.create(CameraKey.PHOTO_BURST_COUNT, keyIndex);
        timeLapseParamKey = CameraKey.create(CameraKey.PHOTO_TIME_LAPSE_SETTINGS, keyIndex);
        imageFormatKey = CameraKey.create(CameraKey.PHOTO_FILE_FORMAT, keyIndex);

        addDependentKey(photoModeKey);
        addDependentKey(imageFormatKey);
        addDependentKey(intervalParamKey);
        addDependentKey(aebParamKey);
        addDependentKey(burstCountKey);
        addDependentKey(timeLapseParamKey);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the two parent rows are refreshed on a busy change; the section header at
        // INDEX_THERMAL_SECTION is left as it is.
        subscription.add(UXSDKEventBus.getInstance()
                .register(Events.CameraBusyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.CameraBusyEvent>() {
                    @Override
                    public void call(Events.CameraBusyEvent cameraBusyEvent) {
                        isCameraBusy = cameraBusyEvent.isBusy();
                        updateItemState(adapter.getItemAt(INDEX_PHOTO_MODE));
                        updateItemState(adapter.getItemAt(INDEX_IMAGE_FORMAT));
                    }
                }));
    }


    @Override
    public void onInitData() {
        for (int i = 0; i < SETTING_ITEM_PROPERTY.length; i++) {
            addItem(SETTING_ITEM_PROPERTY[i]);
        }
        // updateImageFormat indexes this array by the format's value().
        pictureFormatImgRes = getResources().obtainTypedArray(R.array.camera_picture_format_img_res_array);
    }

    @Override
    public void onUpdateDefaultSetting() {
        // Default rows: single-shot mode and the JPEG format.
        updatePhotoMode(SettingsDefinitions.ShootPhotoMode.SINGLE);
        updateImageFormat(SettingsDefinitions.PhotoFileFormat.JPEG);
    }

    @Override
    public void transformValue(Object value, DJIKey djiKey) {
        // Each value is dispatched by which key from initKey it arrives with; the mode is stored
        // before redrawing so later parameter updates can compare against it.
        if (djiKey.equals(photoModeKey)) {
            photoMode = ((SettingsDefinitions.ShootPhotoMode) value);
            updatePhotoMode(photoMode);
        } else if (djiKey.equals(imageFormatKey)) {
            updateImageFormat((SettingsDefinitions.PhotoFileFormat) value);
        } else if (djiKey.equals(intervalParamKey)) {
            // Stored whatever the mode; the row is redrawn now only in INTERVAL mode, otherwise
            // the value waits until that mode is reported.
            intervalParam = ((SettingsDefinitions.PhotoTimeIntervalSettings) value);
            if (photoMode == SettingsDefinitions.ShootPhotoMode.INTERVAL) {
                updatePhotoMode(photoMode);
            }
        } else if (djiKey.equals(aebParamKey)) {
            aebParam = ((SettingsDefinitions.PhotoAEBCount) value);
            if (photoMode == SettingsDefinitions.ShootPhotoMode.AEB) {
                updatePhotoMode(photoMode);
            }
        } else if (djiKey.equals(burstCountKey)) {
            burstCount = (SettingsDefinitions.PhotoBurstCount) value;
            if (photoMode == SettingsDefinitions.ShootPhotoMode.BURST) {
                updatePhotoMode(photoMode);
            }
        } else if (djiKey.equals(timeLapseParamKey)) {
            // Time-lapse settings are not stored; a change in TIME_LAPSE mode redraws the row
            // using parameter 0.
            if (photoMode == SettingsDefinitions.ShootPhotoMode.TIME_LAPSE) {
                updatePhotoMode(photoMode);
            }
        }
    }

    /**
     * The format's value() is the array index: a value of 2 against a four-entry array takes entry
     * 2's resource id (0 when that entry has none); a value at or past the array length leaves the
     * row untouched.
     */
    public void updateImageFormat(SettingsDefinitions.PhotoFileFormat fileFormat) {
        int imageFormatValue = fileFormat.value();
        if (imageFormatValue < pictureFormatImgRes.length()) {
            updateItem(adapter.getItemAt(INDEX_IMAGE_FORMAT), imageFormatValue, pictureFormatImgRes.getResourceId(imageFormatValue, 0));
        }
    }

    /**
     * The icon depends on the mode plus, for burst, AEB and interval, the cached parameter; in AEB
     * mode with an AEB count value of 3 the lookup gets the AEB value and 3. Without the
     * parameter, or for any other mode, it gets 0. A null mode does nothing.
     */
    public void updatePhotoMode(SettingsDefinitions.ShootPhotoMode newPhotoMode) {
        if (newPhotoMode != null) {
            int value = newPhotoMode.value();
            int imgResId;
            int parameter;

            if (SettingsDefinitions.ShootPhotoMode.BURST.value() == value && burstCount != null) {
                parameter = burstCount.value();
                imgResId = CameraResource.getPhotoModeImgResId(value, parameter);
            } else if (SettingsDefinitions.ShootPhotoMode.AEB.value() == value && aebParam != null) {
                parameter = aebParam.value();
                imgResId = CameraResource.getPhotoModeImgResId(value, parameter);
            } else if (SettingsDefinitions.ShootPhotoMode.INTERVAL.value() == value && intervalParam != null) {
                parameter = intervalParam.getTimeIntervalInSeconds();
                imgResId = CameraResource.getPhotoModeImgResId(value, parameter);
            } else {
                imgResId = CameraResource.getPhotoModeImgResId(value, 0);
            }
            updateItem(adapter.getItemAt(INDEX_PHOTO_MODE), value, imgResId);
        }
    }

    @Override
    public void updateSelectedItem(ListItemHolder holder, View view) {
        // Position 1 is the section header, so tapping it reaches the default case and childView
        // becomes null before showChildView is called.
        int resetCode = adapter.indexOf(holder);
        switch (resetCode) {
            case INDEX_PHOTO_MODE:
                childView = new CameraPhotoModeListWidget(getContext());
                break;
            case INDEX_IMAGE_FORMAT:
                childView = new CameraImageFormatListWidget(getContext());
                break;
            default:
                childView = null;
        }
        showChildView();
    }
}
