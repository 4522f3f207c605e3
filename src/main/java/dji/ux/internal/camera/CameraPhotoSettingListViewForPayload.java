/*
 * A payload camera's settings list that shows one photo-mode row, whose icon reflects the current
 * shoot mode and, for burst, interval and raw-burst modes, the burst count or interval seconds.
 * initKey builds the camera keys and registers them as dependencies. transformValue then receives
 * each key's value, caches it in a field and redraws the row through updatePhotoMode. Selecting
 * the row opens a photo-mode list widget as the child view.
 */
package dji.ux.internal.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dji.common.camera.SettingsDefinitions;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.R;
import dji.ux.model.ListItemHolder;
import dji.ux.internal.advance.CameraPhotoModeListWidget;
import dji.ux.internal.advance.CameraResource;

public class CameraPhotoSettingListViewForPayload extends CameraSettingListView {

    private static final int INDEX_PHOTO_MODE = 0;
    /**
     * Item table for the list; INDEX_PHOTO_MODE is the adapter position of its only entry.
     */
    public static final ListItemHolder.SettingItem[] SETTING_ITEM_PROPERTY = {
            new ListItemHolder.SettingItem(R.string.camera_photo_mode, ListItemHolder.SettingItemType.PARENT_TYPE)
            };
    private DJIKey photoModeKey;
    private DJIKey intervalParamKey;
    private DJIKey burstCountKey;
    private DJIKey rawBurstCountKey;
    private CameraKey cameraTypeKey;
    /**
     * Latest values received through transformValue; each stays null until its key first reports.
     */
    private SettingsDefinitions.ShootPhotoMode photoMode;
    private SettingsDefinitions.PhotoTimeIntervalSettings intervalParam;
    private SettingsDefinitions.PhotoBurstCount burstCount;
    private SettingsDefinitions.PhotoBurstCount rawBurstCount;

    public CameraPhotoSettingListViewForPayload(Context context) {
        this(context, null, 0);
    }

    public CameraPhotoSettingListViewForPayload(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPhotoSettingListViewForPayload(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Picks the extra parameter that the icon lookup needs for the mode. For example, BURST with a
     * cached count of 5 calls getPhotoModeImgResId(BURST value, 5). Other modes, or a mode whose
     * parameter has not arrived yet, pass 0. A null mode leaves the row unchanged.
     */
    private void updatePhotoMode(SettingsDefinitions.ShootPhotoMode shootPhotoMode) {
        if (shootPhotoMode == null) {
            return;
        }
        int mode = shootPhotoMode.value();
        int value = 0;
        if (SettingsDefinitions.ShootPhotoMode.BURST.value() == mode && burstCount != null) {
            value = burstCount.value();
        } else if (SettingsDefinitions.ShootPhotoMode.INTERVAL.value() == mode && intervalParam != null) {
            value = intervalParam.getTimeIntervalInSeconds();
        } else if (SettingsDefinitions.ShootPhotoMode.RAW_BURST.value() == mode && rawBurstCount != null) {
            value = rawBurstCount.value();
        }
        int iconRes = CameraResource.getPhotoModeImgResId(mode, value);
        updateItem(adapter.getItemByPosition(INDEX_PHOTO_MODE), mode, iconRes);
    }

    @Override
    public void initKey() {
        // Every key is built with the same keyIndex, so they all address one camera.
        photoModeKey = CameraKey.create(CameraKey.SHOOT_PHOTO_MODE, keyIndex);
        intervalParamKey = CameraKey.create(CameraKey.PHOTO_TIME_INTERVAL_SETTINGS, keyIndex);
        burstCountKey = CameraKey.create(CameraKey.PHOTO_BURST_COUNT, keyIndex);
        rawBurstCountKey = CameraKey.create(CameraKey.PHOTO_RAW_BURST_COUNT, keyIndex);
        cameraTypeKey = CameraKey.create(CameraKey.CAMERA_TYPE, keyIndex);

        this.addDependentKey(photoModeKey);
        this.addDependentKey(intervalParamKey);
        this.addDependentKey(burstCountKey);
        this.addDependentKey(rawBurstCountKey);
        this.addDependentKey(cameraTypeKey);
    }

    @Override
    public void onInitData() {
        for (int i = 0; i < SETTING_ITEM_PROPERTY.length; i++) {
            // With the table's single entry, this adds one photo-mode row.
            addItem(SETTING_ITEM_PROPERTY[0]);
        }
    }

    @Override
    public void onUpdateDefaultSetting() {
        // Shows the SINGLE icon before any mode arrives; SINGLE takes no parameter, so the lookup
        // gets 0.
        updatePhotoMode(SettingsDefinitions.ShootPhotoMode.SINGLE);
    }

    @Override
    public void transformValue(Object object, DJIKey key) {
        if (key.equals(photoModeKey)) {
            photoMode = (SettingsDefinitions.ShootPhotoMode) object;
            updatePhotoMode(photoMode);
        } else if (key.equals(intervalParamKey)) {
            intervalParam = (SettingsDefinitions.PhotoTimeIntervalSettings) object;
            // The parameter is cached every time, but the row is redrawn only when the current
            // mode uses it. An interval change while in BURST keeps the burst icon. A still-null
            // photoMode also returns here.
            if (photoMode != SettingsDefinitions.ShootPhotoMode.INTERVAL) {
                return;
            }
            updatePhotoMode(photoMode);
        } else if (key.equals(burstCountKey)) {
            burstCount = (SettingsDefinitions.PhotoBurstCount) object;
            if (photoMode != SettingsDefinitions.ShootPhotoMode.BURST) {
                return;
            }
            updatePhotoMode(photoMode);
        } else if (key.equals(rawBurstCountKey)) {
            rawBurstCount = (SettingsDefinitions.PhotoBurstCount) object;
            if (photoMode != SettingsDefinitions.ShootPhotoMode.RAW_BURST) {
                return;
            }
            updatePhotoMode(photoMode);
        }
    }

    @Override
    public void updateSelectedItem(ListItemHolder itemHolder, View v) {
        int position = adapter.getPosition(itemHolder);
        // Drops the existing child before a new one is made, so at most one child is shown;
        // positions other than the photo-mode row leave childView null.
        removeChildViewIfNeeded();
        switch (position) {
            case INDEX_PHOTO_MODE:
                childView = new CameraPhotoModeListWidget(getContext());
                break;
            default:
                childView = null;
                break;
        }
        showChildView();
    }
}
