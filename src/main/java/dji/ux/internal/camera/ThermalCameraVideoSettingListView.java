/*
 * Shows a one-row video settings list for the video standard of the camera at keyIndex. initKey
 * registers the standard key, transformValue passes non-null values on to updateVideoStandard,
 * which sets the row's value and icon, and a camera-busy event subscription refreshes the row's
 * state. Tapping the row opens a video standard child list widget.
 */
package dji.ux.internal.camera;

import android.content.Context;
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
import dji.ux.internal.advance.CameraResource;
import dji.ux.internal.advance.CameraVideoStandardListWidget;

public class ThermalCameraVideoSettingListView extends CameraSettingListView {

    public static final int INDEX_VIDEO_TYPE = 0;

    /**
     * Single row definition; its position must match INDEX_VIDEO_TYPE.
     */
    private static final ListItemHolder.SettingItem[] SETTING_ITEM_PROPERTY = new ListItemHolder.SettingItem[]{
            new ListItemHolder.SettingItem(R.string.camera_video_standard_name, ListItemHolder.SettingItemType.PARENT_TYPE),
    };


    public DJIKey videoStandardKey;

    public ThermalCameraVideoSettingListView(Context context) {
        super(context, null, 0);
    }

    public ThermalCameraVideoSettingListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ThermalCameraVideoSettingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {
        videoStandardKey = CameraKey.create(CameraKey.VIDEO_STANDARD, keyIndex);
        addDependentKey(videoStandardKey);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The busy flag is stored and the only row refreshed, both on the main thread.
        subscription.add(UXSDKEventBus.getInstance()
                .register(Events.CameraBusyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.CameraBusyEvent>() {
                    @Override
                    public void call(Events.CameraBusyEvent cameraBusyEvent) {
                        isCameraBusy = cameraBusyEvent.isBusy();
                        updateItemState(adapter.getItemAt(INDEX_VIDEO_TYPE));
                    }
                })
        );
    }

    @Override
    public void onInitData() {
        for (int i = 0; i < SETTING_ITEM_PROPERTY.length; i++) {
            addItem(SETTING_ITEM_PROPERTY[i]);
        }
    }

    @Override
    public void onUpdateDefaultSetting() {
        // PAL is the standard shown by default.
        updateVideoStandard(SettingsDefinitions.VideoStandard.PAL);
    }

    @Override
    public void transformValue(Object value, DJIKey djiKey) {
        // A null value or key is ignored, so the row keeps its last standard.
        if (value != null && djiKey != null) {
            if (djiKey.equals(videoStandardKey)) {
                updateVideoStandard((SettingsDefinitions.VideoStandard) value);
            }
        }
    }

    /**
     * The standard's value() indexes CameraResource.videoTypeImgRes; a value past the table's end
     * still updates the row's value but with icon id 0, as with value 4 against a two-entry table.
     */
    public void updateVideoStandard(SettingsDefinitions.VideoStandard newVideoType) {
        int videoTypeValue = newVideoType.value();
        int imgResId = 0;
        if (videoTypeValue < CameraResource.videoTypeImgRes.length) {
            imgResId = CameraResource.videoTypeImgRes[videoTypeValue];
        }
        updateItem(adapter.getItemAt(INDEX_VIDEO_TYPE), videoTypeValue, imgResId);
    }

    @Override
    public void updateSelectedItem(ListItemHolder holder, View view) {
        // Only position 0 opens a child list; any other position clears childView before
        // showChildView.
        int resetCode = adapter.indexOf(holder);
        switch (resetCode) {
            case INDEX_VIDEO_TYPE:
                childView = new CameraVideoStandardListWidget(getContext());
                break;
            default:
                childView = null;
        }
        showChildView();
    }
}
