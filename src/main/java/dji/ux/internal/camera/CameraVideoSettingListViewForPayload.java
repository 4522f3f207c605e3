/*
 * Builds the video settings list for a payload camera on top of CameraSettingListView. initKey
 * registers a camera-type key for the current keyIndex as a dependency, onInitData fills rows from
 * a static item table, and selecting an item swaps in a child view. Key values and default-setting
 * updates are accepted but not acted on.
 */
package dji.ux.internal.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.model.ListItemHolder;

/**
 * 载重相机视频设置列表
 */

public class CameraVideoSettingListViewForPayload extends CameraSettingListView {

    /**
     * Rows of the list, added in array order by onInitData; it holds no entries, so no rows are
     * added.
     */
    private static final ListItemHolder.SettingItem[] SETTING_ITEM_PROPERTY = new ListItemHolder.SettingItem[] {
    };

    private DJIKey cameraTypeKey;

    public CameraVideoSettingListViewForPayload(Context context) {
        this(context, null, 0);
    }

    public CameraVideoSettingListViewForPayload(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraVideoSettingListViewForPayload(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {
        // keyIndex is inherited, so the key addresses the camera this list is bound to.
        cameraTypeKey = CameraKey.create(CameraKey.CAMERA_TYPE, keyIndex);
        addDependentKey(cameraTypeKey);
    }

    @Override
    public void onInitData() {
        for (int i = 0; i < SETTING_ITEM_PROPERTY.length; i++) {
            addItem(SETTING_ITEM_PROPERTY[i]);
        }
    }

    @Override
    public void updateSelectedItem(ListItemHolder selectedItem, View rootView) {
        // Clears any earlier child view before showing the one for the new selection.
        removeChildViewIfNeeded();

        showChildView();
    }

    @Override
    public void transformValue(Object value, DJIKey key) {

    }

    @Override
    public void onUpdateDefaultSetting() {
    }
}
