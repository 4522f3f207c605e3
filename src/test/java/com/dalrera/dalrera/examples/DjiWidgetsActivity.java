package com.dalrera.dalrera.examples;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalrera.dalrera.R;

import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.internal.camera.CameraPhotoSettingListViewForPayload;
import dji.ux.internal.camera.CameraVideoSettingListViewForPayload;
import dji.ux.internal.camera.ThermalCameraOtherSettingListView;
import dji.ux.internal.camera.ThermalCameraPhotoSettingListView;
import dji.ux.internal.camera.ThermalCameraPhotoSettingListViewForXT2;
import dji.ux.internal.camera.ThermalCameraVideoSettingListView;

/**
 * Example host, on the simulated aircraft, of the DJI UX widgets that no layout of the app hosts:
 * the thermal and payload camera setting lists, side by side.
 */
public class DjiWidgetsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        DJISDKManager.getInstance().registerApp(this, null);
        LinearLayout row = new LinearLayout(this);
        View[] lists = {new ThermalCameraPhotoSettingListView(this),
                new ThermalCameraVideoSettingListView(this), new ThermalCameraOtherSettingListView(this),
                new ThermalCameraPhotoSettingListViewForXT2(this),
                new CameraPhotoSettingListViewForPayload(this), new CameraVideoSettingListViewForPayload(this)};
        int width = (int) (240 * getResources().getDisplayMetrics().density);
        for (View list : lists) row.addView(list, width, LinearLayout.LayoutParams.MATCH_PARENT);
        HorizontalScrollView root = new HorizontalScrollView(this);
        // The dark panel the DJI UX camera settings menu draws these lists on
        root.setBackgroundResource(R.drawable.setting_menu_content);
        root.addView(row);
        setContentView(root);
    }
}
