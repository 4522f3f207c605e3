/*
 * Shows a two-row camera photo settings list, one row for the shoot photo mode and one for the
 * file format, and keeps each row's value and icon in step with keys for the camera at keyIndex.
 * initKey builds and registers the keys, and transformValue routes each incoming value to
 * updatePhotoMode or updateImageFormat. The mode row's icon also depends on cached burst, AEB and
 * interval parameters. A camera-busy event subscription refreshes both rows' state, and tapping a
 * row opens a matching child list widget.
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

public class ThermalCameraPhotoSettingListView extends CameraSettingListView {

    /**
     * Adapter positions of the two rows; they hold only while onInitData adds
     * SETTING_ITEM_PROPERTY in array order.
     */
    public static final int INDEX_PHOTO_MODE = 0;
    public static final int INDEX_IMAGE_FORMAT = 1;


            /**
             * Row definitions in the order the INDEX_ constants expect; both are parent rows that
             * open a child list when tapped.
             */
            public static final ListItemHolder.SettingItem[] SETTING_ITEM_PROPERTY = new ListItemHolder.SettingItem[]{
                    new ListItemHolder.SettingItem(R.string.camera_photo_mode, ListItemHolder.SettingItemType.PARENT_TYPE),
                    new ListItemHolder.SettingItem(R.string.camera_photo_format, ListItemHolder.SettingItemType.PARENT_TYPE)
            };
    public DJIKey photoModeKey ;
    public DJIKey imageFormatKey ;
    private DJIKey intervalParamKey ;
    private DJIKey aebParamKey;
    private DJIKey burstCountKey;
    private DJIKey timeLapseParamKey;

    /**
     * Last shoot mode received, kept so that a later change to a mode parameter redraws the mode
     * row only when that parameter belongs to the current mode.
     */
    private SettingsDefinitions.ShootPhotoMode photoMode;
    /**
     * Cached mode parameters read by updatePhotoMode; each stays null until its key first delivers
     * a value, and a null one sends the icon lookup to parameter 0.
     */
    private SettingsDefinitions.PhotoTimeIntervalSettings intervalParam;
    private SettingsDefinitions.PhotoAEBCount aebParam;
    private SettingsDefinitions.PhotoBurstCount burstCount;
    /**
     * Icon resource ids indexed by photo file format value, obtained in onInitData.
     */
    private TypedArray pictureFormatImgRes;
    public ThermalCameraPhotoSettingListView(Context context) {
        super(context, null, 0);
    }

    public ThermalCameraPhotoSettingListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ThermalCameraPhotoSettingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {

        // All six keys address the same camera, keyIndex; the four parameter keys are registered
        // only so their changes can redraw the photo mode row.
        photoModeKey = CameraKey.create(CameraKey.SHOOT_PHOTO_MODE, keyIndex);
        imageFormatKey = CameraKey.create(CameraKey.PHOTO_FILE_FORMAT, keyIndex);
        intervalParamKey = CameraKey.create(CameraKey.PHOTO_TIME_INTERVAL_SETTINGS, keyIndex);
        aebParamKey = CameraKey.create(CameraKey.PHOTO_AEB_COUNT, keyIndex);
        burstCountKey = CameraKey.create(CameraKey.PHOTO_BURST_COUNT, keyIndex);
        timeLapseParamKey = CameraKey.create(CameraKey.PHOTO_TIME_LAPSE_SETTINGS, keyIndex);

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
        // The busy flag is set on the main thread before both rows are refreshed, so
        // updateItemState sees the new flag.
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
         // A TypedArray must be recycled once done with, so the previous one is released before
         // onInitData obtains a new one.
         if (pictureFormatImgRes != null) {
             pictureFormatImgRes.recycle();
         }
         pictureFormatImgRes = getResources().obtainTypedArray(R.array.camera_picture_format_img_res_array);
    }

    @Override
    public void onUpdateDefaultSetting() {
        // Default rows: single-shot mode with its parameter-free icon, and the JPEG format.
        updatePhotoMode(SettingsDefinitions.ShootPhotoMode.SINGLE);
        updateImageFormat(SettingsDefinitions.PhotoFileFormat.JPEG);
    }

    @Override
    public void transformValue(Object value, DJIKey djiKey) {
        // Each value is matched against the keys made in initKey; the photo mode is cached even
        // when null, and updatePhotoMode then ignores it.
        if (djiKey.equals(photoModeKey)) {
            photoMode = ((SettingsDefinitions.ShootPhotoMode) value);
            updatePhotoMode(photoMode);
        } else if (djiKey.equals(imageFormatKey)) {
            // A null format is dropped, leaving the row as it was.
            if (value != null) {
                updateImageFormat((SettingsDefinitions.PhotoFileFormat) value);
            }
        } else if (djiKey.equals(intervalParamKey)) {
            // Parameter values are cached whatever the current mode, but the row is redrawn only
            // if the mode uses that parameter; a new burst count arriving in AEB mode is stored
            // and shown once the mode becomes BURST.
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
            // The time-lapse value itself is not kept; the row is redrawn from the mode alone,
            // which takes the parameter 0 branch in updatePhotoMode.
            if (photoMode == SettingsDefinitions.ShootPhotoMode.TIME_LAPSE) {
                updatePhotoMode(photoMode);
            }
        }
    }

    /**
     * Needs onInitData to have set pictureFormatImgRes. The format's value() indexes the array:
     * with a three-entry array, a value of 1 gives entry 1's resource id (0 if that entry has
     * none), while a value of 5 leaves the row unchanged.
     */
    public void updateImageFormat(SettingsDefinitions.PhotoFileFormat fileFormat) {
        int imageFormatValue = fileFormat.value();
        if (imageFormatValue < pictureFormatImgRes.length()) {
            updateItem(adapter.getItemAt(INDEX_IMAGE_FORMAT), imageFormatValue, pictureFormatImgRes.getResourceId(imageFormatValue, 0));
        }
    }

    /**
     * Picks the icon from the mode and, for burst, AEB and interval, its cached parameter: a
     * 5-second interval calls getPhotoModeImgResId with the INTERVAL value and 5, while BURST with
     * no burst count yet falls through to parameter 0. A null mode changes nothing.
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
        // The tapped row's adapter position chooses the child list; any other position clears
        // childView before showChildView is called.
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
