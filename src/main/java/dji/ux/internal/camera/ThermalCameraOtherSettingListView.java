/*
 * Builds the thermal camera's extra settings list, keeps its rows in step with camera values, and
 * runs three camera actions after the user confirms them. onInitData adds the thirteen rows from
 * SETTING_ITEM_PROPERTY in order, so adapter positions match the INDEX_ constants, and loads the
 * name arrays that turn enum values into row text. initKey creates the camera keys and registers
 * them as dependent keys, and each value that arrives for them goes through transformValue, which
 * either updates a row or caches state such as the recording flags, profile and hardware version.
 * Tapping a row reaches updateSelectedItem, which opens a child list widget or, for a button row,
 * a confirm dialog whose confirm button sends a KeyManager action. While attached, the view also
 * listens for TempAlertEvent to refresh the temperature alert row from preferences.
 */
package dji.ux.internal.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.ThermalVersion;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.ActionCallback;
import dji.log.DJILog;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.R;
import dji.ux.model.ListItemHolder;
import dji.ux.util.DialogHelper;
import dji.ux.util.PrefsHelper;
import dji.ux.internal.Events;
import dji.ux.internal.SlidingDialog;
import dji.ux.internal.advance.CameraGridListWidget;
import dji.ux.internal.advance.ThermalExternalParameterListWidget;
import dji.ux.internal.advance.ThermalFFCModeListWidget;
import dji.ux.internal.advance.ThermalGainModeListWidget;
import dji.ux.internal.advance.ThermalIsothermListWidget;
import dji.ux.internal.advance.ThermalPaletteListWidget;
import dji.ux.internal.advance.ThermalROIListWidget;
import dji.ux.internal.advance.ThermalSceneListWidget;
import dji.ux.internal.advance.ThermalTempAlertListWidget;

/**
 * Thermal camera others setting List View
 */

public class ThermalCameraOtherSettingListView extends CameraSettingListView {

    private static final String TAG = "ThermalCameraOtherSettingListView";

    /**
     * One entry per row, in display order. The position of each entry equals its INDEX_ constant
     * below, so inserting or reordering an entry means renumbering those constants too. Parent
     * rows open a child widget, button rows open a confirm dialog, and the profile row only shows
     * text.
     */
    private static final ListItemHolder.SettingItem[] SETTING_ITEM_PROPERTY = {
            new ListItemHolder.SettingItem(R.string.camera_grid_name, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_roi, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_palette, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_scene, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_isotherm, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_gain_mode, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_external_parameter, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_temp_alert, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_ffc_mode, ListItemHolder.SettingItemType.PARENT_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_trigger_ffc, ListItemHolder.SettingItemType.BUTTON_TYPE),
            new ListItemHolder.SettingItem(R.string.camera_setting_reset, ListItemHolder.SettingItemType.BUTTON_TYPE),
            new ListItemHolder.SettingItem(R.string.camera_format_sd_card, ListItemHolder.SettingItemType.BUTTON_TYPE),
            new ListItemHolder.SettingItem(R.string.thermal_camera_profile, ListItemHolder.SettingItemType.TEXT_TYPE)
    };

    /**
     * Adapter positions of the rows, matching entry order in SETTING_ITEM_PROPERTY.
     * updateSelectedItem and the update methods address rows only through these.
     */
    private static final int INDEX_GRID = 0;
    private static final int INDEX_ROI = 1;
    private static final int INDEX_PALETTE = 2;
    private static final int INDEX_SCENE = 3;
    private static final int INDEX_ISOTHERM = 4;
    private static final int INDEX_GAIN_MODE = 5;
    private static final int INDEX_EXTERNAL_PARAMETER = 6;
    private static final int INDEX_TEMP_ALERT = 7;
    private static final int INDEX_FFC_MODE = 8;
    private static final int INDEX_TRIGGER_FFC = 9;
    private static final int INDEX_RESET_CAMERA = 10;
    private static final int INDEX_FORMAT_SD_CARD = 11;
    private static final int INDEX_CAMERA_PROFILE = 12;

    /**
     * Display names loaded in onInitData. The update methods index them by an enum's value() or
     * ordinal(), so each array must list its names in that enum's order.
     */
    private String[] roiNameArray;
    private String[] paletteNameArray;
    private String[] sceneNameArray;
    private String[] gainModeNameArray;
    private String[] ffcModeNameArray;
    private String[] versionArray;
    private String[] focusLensArray;
    private String[] resolutionArray;
    /**
     * Two-entry array: updateIsothermEnable shows index 0 when isotherm is on and index 1 when it
     * is off.
     */
    private String[] isothermEnableArray;
    private String[] externalParameterProfileNameArray;
    /**
     * Same two-entry layout for the temperature alert row: index 0 enabled, index 1 disabled.
     */
    private String[] tempAlertEnableArray;

    /**
     * Built in initKey for the camera at keyIndex. transformValue tells incoming values apart by
     * comparing the key against these with equals.
     */
    private DJIKey roiKey;
    private DJIKey paletteKey;
    private DJIKey sceneKey;
    private DJIKey gainModeKey;
    private DJIKey ffcModeKey;
    private DJIKey isRecordingKey;
    private DJIKey isShootingTimingPhotoKey;
    private DJIKey profileKey;
    private DJIKey hardwareVerKey;
    private DJIKey isothermEnableKey;
    private DJIKey externalProfileKey;

    /**
     * Cached from IS_RECORDING and IS_SHOOTING_INTERVAL_PHOTO values. handleCameraResetting
     * refuses a reset while either one is true.
     */
    private boolean cameraIsRecording;
    private boolean cameraIsShootingTimingPhoto;
    /**
     * Raw hardware version string. updateCameraProfile shows only the part after its last
     * underscore.
     */
    private String hardwareVersion;

    /**
     * Last palette received. It is kept so the palette row can be redrawn with the other name
     * array when isotherm is switched.
     */
    private SettingsDefinitions.ThermalPalette thermalPalette;
    /**
     * Last profile received. updateCameraProfile reads resolution, frame rate bound, focal length
     * and version from it.
     */
    private SettingsDefinitions.ThermalProfile thermalProfile;
    /**
     * Holds the event bus subscription made in onAttachedToWindow. On detach it is replaced by a
     * fresh instance.
     */
    public CompositeSubscription subscription = new CompositeSubscription();

    /**
     * All three constructors pass straight through to the superclass.
     */
    public ThermalCameraOtherSettingListView(Context context) {
        super(context, null, 0);
    }

    public ThermalCameraOtherSettingListView(Context context, AttributeSet attr) {
        super(context, attr, 0);
    }

    public ThermalCameraOtherSettingListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * 格式化卡相关操作
     */
    private void executeFormatSDCardOnCamera() {
        // Without a KeyManager no action can be sent, so the method returns without sending
        // anything.
        if (KeyManager.getInstance() == null) {
            return;
        }
        // The action is sent with no arguments. The callback may run after the view has left the
        // window, so each dialog is shown only while isAttachedToWindow holds.
        CameraKey key = CameraKey.create(CameraKey.FORMAT_SD_CARD, keyIndex);
        KeyManager.getInstance().performAction(key, new ActionCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Camera reset setting successfully");
                if (isAttachedToWindow) {
                    DialogHelper.showTypedResDialog(context, 4,
                            R.string.camera_format_sd_card_success, "");
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                if (isAttachedToWindow) {
                    DialogHelper.showResDialog(context,
                            R.string.camera_format_sd_card_busy_title, "");
                }
                DJILog.d(TAG, "Failed to set reset Camera Setting");
            }
        }, new Object[]{});
    }

    /**
     * 重置相机设置
     */
    private void executeResetCMDToCamera() {
        if (KeyManager.getInstance() == null) {
            return;
        }
        // Restores factory settings on the camera at keyIndex. This is reached only through the
        // confirm dialog opened by handleCameraResetting.
        CameraKey key = CameraKey.create(CameraKey.RESTORE_FACTORY_SETTINGS, keyIndex);
        KeyManager.getInstance().performAction(key, new ActionCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Camera reset setting successfully");
                if (isAttachedToWindow) {
                    DialogHelper.showTypedResDialog(getContext(), 4,
                            R.string.app_tip, getResources().getString(R.string.camera_setting_reset_success));
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                if (isAttachedToWindow) {
                    // The title depends on the error: COMMON_TIMEOUT shows the timeout title and
                    // any other error shows the busy title.
                    DialogHelper.showResDialog(djiError == DJIError.COMMON_TIMEOUT ?
                                    getContext() : getContext(),
                            djiError == DJIError.COMMON_TIMEOUT
                                    ? R.string.camera_setting_reset_timeout_title :
                                    R.string.camera_setting_reset_busy_title,
                            "");
                }
                DJILog.d(TAG, "Failed to set reset Camera Setting");
            }
        }, new Object[]{});
    }

    /**
     * 热像TriggerFFC
     */
    private void executeTriggerFFC() {
        if (KeyManager.getInstance() == null) {
            return;
        }
        // On success only a log line is written. The user sees a dialog only when the trigger
        // fails.
        CameraKey key = CameraKey.create(CameraKey.TRIGGER_THERMAL_FFC, keyIndex);
        KeyManager.getInstance().performAction(key, new ActionCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Camera trigger FFC successfully");
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                if (isAttachedToWindow) {
                    // The String overload of showAlertDialog is used so that the message can be
                    // left empty.
                    showAlertDialog(R.string.camera_trigger_ffc_busy_title, "");
                }
                DJILog.d(TAG, "Failed to trigger FFC");
            }
        }, new Object[]{});
    }

    /**
     * 重置相机相关
     */
    private void handleCameraResetting() {
        // The flags hold the last values transformValue received. A reset is blocked while the
        // camera reports recording or interval shooting; otherwise the user must confirm it first.
        if (cameraIsRecording || cameraIsShootingTimingPhoto) {
            showAlertDialog(R.string.camera_setting_reset_busy_title,
                    R.string.camera_setting_reset_busy_tip);
        } else {
            showOperateDlg(INDEX_RESET_CAMERA,
                    getContext().getString(R.string.camera_setting_reset_camera_setting_confirm));
        }
    }

    /**
     * 格式化SD卡
     */
    private void handleFormatSDCard() {
        // The user always has to confirm. The format itself runs later, from updateActionToCamera.
        showOperateDlg(INDEX_FORMAT_SD_CARD,
                getContext().getString(R.string.camera_setting_format_sdcard_confirm));
    }

    private void handleTriggerFFC() {
        showOperateDlg(INDEX_TRIGGER_FFC,
                getContext().getString(R.string.camera_setting_trigger_ffc_confirm));
    }

    /**
     * 显示弹窗
     */
    private void showAlertDialog(@StringRes final int titleId, @StringRes final int msgId) {
        // Information dialog with a single cancel button that only dismisses it. Here the message
        // is a string resource; in the overload below it is plain text.
        new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(msgId)
                .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    private void showAlertDialog(@StringRes final int titleId, final String msgId) {
        new AlertDialog.Builder(context).setTitle(titleId).setMessage(msgId)
                .setNegativeButton(R.string.app_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Confirm dialog shared by the three button rows. The left button only dismisses it. The right
     * button dismisses it and then passes action on to updateActionToCamera, so action must be one
     * of the three button INDEX_ constants.
     */
    private void showOperateDlg(final int action, final String msg) {
        Context context = getContext();
        // A new dialog is built on every tap, and the callbacks keep the action index captured
        // here.
        SlidingDialog mHintDlg = new SlidingDialog(context);
        mHintDlg.setType(1);
        mHintDlg.setOnEventListener(new SlidingDialog.OnEventListener() {
            @Override
            public void onLeftBtnClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                updateActionToCamera(action);
            }

            @Override
            public void onCbChecked(DialogInterface dialog, boolean flag, int id) {

            }
        });
        mHintDlg.setEtVisibility(GONE, VISIBLE).setCbVisibility(GONE);
        mHintDlg.setLittleTitleStr(GONE, "");
        mHintDlg.setTitleStr(context.getString(R.string.app_tip));
        mHintDlg.setDesc(msg);
        mHintDlg.show();
    }

    /**
     * Maps the row index carried through the dialog to its camera action. Any other index does
     * nothing.
     */
    private void updateActionToCamera(int action) {
        if (action == INDEX_RESET_CAMERA) {
            executeResetCMDToCamera();
        } else if (action == INDEX_FORMAT_SD_CARD) {
            executeFormatSDCardOnCamera();
        } else if (action == INDEX_TRIGGER_FFC) {
            executeTriggerFFC();
        }
    }

    /**
     * Builds the profile row text from the row label followed by the parts that are known. For
     * example, a profile with the 8.3 Hz bound and a known resolution, focal length and version,
     * plus hardware version "x_y_z", gives label + resolution + ", <9hz" + ", " + focal length +
     * ", " + version + ", z".
     */
    private void updateCameraProfile() {
        StringBuilder str = new StringBuilder();
        str.append(getResources().getString(R.string.thermal_camera_profile));
        if (null != thermalProfile) {
            // Resolution and focal length are looked up by ordinal() and skipped when null or
            // UNKNOWN. The resolution is appended directly after the label.
            if (thermalProfile.getResolution() != null
                    && thermalProfile.getResolution() != SettingsDefinitions.ThermalResolution.UNKNOWN) {
                str.append(resolutionArray[thermalProfile.getResolution().ordinal()]);
            }
            // Only the UPPER_BOUND_8_DOT_3_HZ bound shows ", <9hz". Every other value, null
            // included, shows ", 30hz".
            str.append(thermalProfile.getFrameRateUpperBound() == SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_8_DOT_3_HZ ?
                    (", <9hz") : ", 30hz");

            if (thermalProfile.getFocalLength() != null
                    && thermalProfile.getFocalLength() != SettingsDefinitions.ThermalLensFocalLength.UNKNOWN) {
                str.append(", ").append(focusLensArray[thermalProfile.getFocalLength().ordinal()]);
            }
            if (null != thermalProfile.getVersion()) {
                str.append(", ").append(versionArray[thermalProfile.getVersion().ordinal()]);
            }
        }

        // lastIndexOf returns -1 when there is no underscore, so +1 gives 0 and the whole string
        // is shown. For "x_y_z" the last underscore is at 3, so substring(4) shows "z".
        if (!TextUtils.isEmpty(hardwareVersion)) {
            str.append(", ");
            str.append(hardwareVersion.substring(hardwareVersion.lastIndexOf("_") + 1));
        }

        adapter.getItem(INDEX_CAMERA_PROFILE).setContent(str.toString());
    }

    /**
     * Shows or hides the external parameter row: setVisible is applied first, then the row is
     * passed to updateItem with State.VISIBLE.
     */
    private void updateExternalParameterVisible(boolean visible) {
        adapter.getItem(INDEX_EXTERNAL_PARAMETER).setVisible(visible);
        updateItem(adapter.getItem(INDEX_EXTERNAL_PARAMETER), State.VISIBLE);
    }

    private void updateFFCModeItem(SettingsDefinitions.ThermalFFCMode ffcMode) {
        // value() is used as the index into ffcModeNameArray, and a value at or past the array
        // length leaves the row unchanged. Gain mode, palette, ROI, scene and external profile use
        // the same pattern below.
        int modeIndex = ffcMode.value();
        if (modeIndex < ffcModeNameArray.length) {
            updateItem(adapter.getItem(INDEX_FFC_MODE), modeIndex, 0);
            adapter.getItem(INDEX_FFC_MODE).setValue(ffcModeNameArray[modeIndex]);
        }
    }

    private void updateGainModeItem(SettingsDefinitions.ThermalGainMode gainMode) {
        int modeIndex = gainMode.value();
        if (modeIndex < gainModeNameArray.length) {
            updateItem(adapter.getItem(INDEX_GAIN_MODE), modeIndex, 0);
            adapter.getItem(INDEX_GAIN_MODE).setValue(gainModeNameArray[modeIndex]);
        }
    }

    private void updateIsothermEnable(Boolean isothermEnable) {
        // true picks entry 0 and false picks entry 1 of isothermEnableArray.
        adapter.getItem(INDEX_ISOTHERM).setValue(isothermEnableArray[isothermEnable ? 0 : 1]);
        updateItem(adapter.getItem(INDEX_ISOTHERM), State.VISIBLE);
    }

    //更新调色板相关
    private void updatePaletteItem(SettingsDefinitions.ThermalPalette palette) {
        // transformValue may have swapped paletteNameArray to the isotherm list. The same value()
        // can then show a different name, or leave the row unchanged if that list is shorter.
        int paletteIndex = palette.value();
        if (paletteIndex < paletteNameArray.length) {
            updateItem(adapter.getItem(INDEX_PALETTE), paletteIndex, 0);
            adapter.getItem(INDEX_PALETTE).setValue(paletteNameArray[paletteIndex]);
        }
    }

    //更新ROI相关
    private void updateRoiItem(SettingsDefinitions.ThermalROI roi) {
        int roiIndex = roi.value();
        if (roiIndex < roiNameArray.length) {
            updateItem(adapter.getItem(INDEX_ROI), roiIndex, 0);
            adapter.getItem(INDEX_ROI).setValue(roiNameArray[roiIndex]);
        }
    }

    //更新场景相关
    private void updateSceneItem(SettingsDefinitions.ThermalScene scene) {
        int sceneIndex = scene.value();
        if (sceneIndex < sceneNameArray.length) {
            updateItem(adapter.getItem(INDEX_SCENE), sceneIndex, 0);
            adapter.getItem(INDEX_SCENE).setValue(sceneNameArray[sceneIndex]);
        }
    }

    @Override
    public void initKey() {
        // Every key uses keyIndex, so this view follows a single camera. Each key is registered as
        // a dependent key, and its values come back through transformValue.
        roiKey = CameraKey.create(CameraKey.THERMAL_ROI, keyIndex);
        paletteKey = CameraKey.create(CameraKey.THERMAL_PALETTE, keyIndex);
        sceneKey = CameraKey.create(CameraKey.THERMAL_SCENE, keyIndex);
        gainModeKey = CameraKey.create(CameraKey.THERMAL_GAIN_MODE, keyIndex);
        ffcModeKey = CameraKey.create(CameraKey.THERMAL_FFC_MODE, keyIndex);
        profileKey = CameraKey.create(CameraKey.THERMAL_PROFILE, keyIndex);
        hardwareVerKey = CameraKey.create(CameraKey.HARDWARE_VERSION, keyIndex);
        isothermEnableKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_ENABLED, keyIndex);
        externalProfileKey = CameraKey.create(CameraKey.THERMAL_CUSTOM_EXTERNAL_SCENE_SETTINGS_PROFILE, keyIndex);
        isRecordingKey = CameraKey.create(CameraKey.IS_RECORDING, keyIndex);
        isShootingTimingPhotoKey = CameraKey.create(CameraKey.IS_SHOOTING_INTERVAL_PHOTO, keyIndex);
        addDependentKey(roiKey);
        addDependentKey(paletteKey);
        addDependentKey(sceneKey);
        addDependentKey(gainModeKey);
        addDependentKey(ffcModeKey);
        addDependentKey(isRecordingKey);
        addDependentKey(isShootingTimingPhotoKey);
        addDependentKey(profileKey);
        addDependentKey(hardwareVerKey);
        addDependentKey(isothermEnableKey);
        addDependentKey(externalProfileKey);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach adds one subscription. It refreshes the temperature alert row on the main
        // thread whenever a TempAlertEvent is posted.
        subscription.add(UXSDKEventBus.getInstance().register(Events.TempAlertEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.TempAlertEvent>() {
                    @Override
                    public void call(Events.TempAlertEvent event) {
                        updateTempAlertEnable();
                    }
                }));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An RxJava CompositeSubscription that has been unsubscribed also unsubscribes anything
        // added to it later. A new one is created so that the next attach can register again.
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = new CompositeSubscription();
        }
    }

    @Override
    public void onInitData() {
        // Rows are added in array order, which gives each row the position of its INDEX_ constant.
        for (int i = 0; i < SETTING_ITEM_PROPERTY.length; i++) {
            addItem(SETTING_ITEM_PROPERTY[i]);
        }
        // The update methods index these arrays directly, so they must be loaded before any update
        // method runs.
        roiNameArray = getResources().getStringArray(R.array.thermal_camera_roi_name_array);
        paletteNameArray = getResources().getStringArray(R.array.thermal_camera_palette_name_array);
        sceneNameArray = getResources().getStringArray(R.array.thermal_camera_scene_name_array);
        gainModeNameArray = getResources().getStringArray(R.array.thermal_camera_gain_mode_name_array);
        ffcModeNameArray = getResources().getStringArray(R.array.thermal_camera_ffc_mode_name_array);
        versionArray = getResources().getStringArray(R.array.thermal_camera_version_array);
        resolutionArray = getResources().getStringArray(R.array.thermal_camera_resolution_array);
        focusLensArray = getResources().getStringArray(R.array.thermal_camera_focus_lens_array);
        isothermEnableArray = getResources().getStringArray(R.array.thermal_camera_isotherm_enable_value_array);
        externalParameterProfileNameArray = getResources().getStringArray(R.array.thermal_camera_external_profile_name_array);
        tempAlertEnableArray = getResources().getStringArray(R.array.thermal_camera_temp_alert_enable_value_array);
    }

    @Override
    public void onUpdateDefaultSetting() {
        // Shows default values until camera values arrive. It also gives thermalPalette a value,
        // which the isotherm branch of transformValue redraws.
        thermalPalette = SettingsDefinitions.ThermalPalette.WHITE_HOT;
        updateRoiItem(SettingsDefinitions.ThermalROI.FULL);
        updatePaletteItem(thermalPalette);
        updateSceneItem(SettingsDefinitions.ThermalScene.DEFAULT);
        updateGainModeItem(SettingsDefinitions.ThermalGainMode.AUTO);
        updateFFCModeItem(SettingsDefinitions.ThermalFFCMode.AUTO);
        // The external parameter row starts hidden. It is shown only when a profile with version
        // XT_ADVANCED_RADIOMETRY_ENABLED arrives.
        adapter.getItem(INDEX_EXTERNAL_PARAMETER).setVisible(false);
        updateTempAlertEnable();
    }

    @Override
    public void transformValue(Object object, DJIKey key) {
        // Each branch casts object to the type its key is expected to carry, so a value of another
        // type for that key throws ClassCastException.
        if (key.equals(roiKey)) {
            updateRoiItem((SettingsDefinitions.ThermalROI) object);
        } else if (key.equals(paletteKey)) {
            thermalPalette = (SettingsDefinitions.ThermalPalette) object;
            updatePaletteItem(thermalPalette);
        } else if (key.equals(sceneKey)) {
            updateSceneItem((SettingsDefinitions.ThermalScene) object);
        } else if (key.equals(gainModeKey)) {
            updateGainModeItem((SettingsDefinitions.ThermalGainMode) object);
        } else if (key.equals(ffcModeKey)) {
            updateFFCModeItem((SettingsDefinitions.ThermalFFCMode) object);
        } else if (key.equals(isRecordingKey)) {
            // The recording flags only update state read by handleCameraResetting; no row shows
            // them.
            cameraIsRecording = (boolean) object;
        } else if (key.equals(isShootingTimingPhotoKey)) {
            cameraIsShootingTimingPhoto = (boolean) object;
        } else if (key.equals(profileKey)) {
            thermalProfile = (SettingsDefinitions.ThermalProfile) object;
            updateCameraProfile();
            // A profile updates both the profile text and whether the external parameter row is
            // visible.
            updateExternalParameterVisible(thermalProfile.getVersion() == ThermalVersion.XT_ADVANCED_RADIOMETRY_ENABLED);
        } else if (key.equals(hardwareVerKey)) {
            hardwareVersion = (String) object;
            updateCameraProfile();
        } else if (key.equals(isothermEnableKey)) {
            // Switching isotherm swaps the palette name list, redraws the palette row from the
            // cached thermalPalette and updates the isotherm row. It then uses post to queue a
            // change notice for the palette row, which runs on the view's UI thread after this
            // call returns.
            boolean isothermEnable = (boolean) object;
            if (isothermEnable) {
                paletteNameArray = getResources().getStringArray(R.array.thermal_camera_palette_iso_name_array);
            } else {
                paletteNameArray = getResources().getStringArray(R.array.thermal_camera_palette_name_array);
            }
            updatePaletteItem(thermalPalette);
            updateIsothermEnable(isothermEnable);
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(INDEX_PALETTE);
                }
            });
        } else if (key.equals(externalProfileKey)) {
            updateExternalProfileName((SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile) object);
        }
    }

    /**
     * Sets the external parameter row to the profile's name, looked up by value(). Values at or
     * past the array length are ignored.
     */
    public void updateExternalProfileName(SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile profile) {
        int profileIndex = profile.value();
        if (profileIndex < externalParameterProfileNameArray.length) {
            updateItem(adapter.getItem(INDEX_EXTERNAL_PARAMETER), profileIndex, 0);
            adapter.getItem(INDEX_EXTERNAL_PARAMETER).setValue(externalParameterProfileNameArray[profileIndex]);
        }
    }

    @Override
    public void updateSelectedItem(ListItemHolder selectedItem, View view) {
        // The tapped row's position selects the handler. The three button rows open confirm
        // dialogs; the other rows replace childView with a new list widget for that setting and
        // show it.
        int pos = adapter.indexOf(selectedItem);
        if (pos == INDEX_TRIGGER_FFC) {
            handleTriggerFFC();
        } else if (pos == INDEX_RESET_CAMERA) {
            handleCameraResetting();
        } else if (pos == INDEX_FORMAT_SD_CARD) {
            handleFormatSDCard();
        } else {
            if (pos == INDEX_GRID) {
                childView = new CameraGridListWidget(getContext());
            } else if (pos == INDEX_ROI) {
                childView = new ThermalROIListWidget(getContext());
            } else if (pos == INDEX_PALETTE) {
                childView = new ThermalPaletteListWidget(getContext());
            } else if (pos == INDEX_SCENE) {
                childView = new ThermalSceneListWidget(getContext());
            } else if (pos == INDEX_GAIN_MODE) {
                childView = new ThermalGainModeListWidget(getContext());
            } else if (pos == INDEX_FFC_MODE) {
                childView = new ThermalFFCModeListWidget(getContext());
            } else if (pos == INDEX_ISOTHERM) {
                childView = new ThermalIsothermListWidget(getContext());
            } else if (pos == INDEX_EXTERNAL_PARAMETER) {
                childView = new ThermalExternalParameterListWidget(getContext());
            } else if (pos == INDEX_TEMP_ALERT) {
                childView = new ThermalTempAlertListWidget(getContext());
            }
            showChildView();
        }
    }

    /**
     * Reads the temperature alert flag from preferences, not from the camera. Entry 0 of
     * tempAlertEnableArray is shown when the alert is enabled and entry 1 when it is disabled.
     * This runs with the default settings and on each TempAlertEvent.
     */
    public void updateTempAlertEnable() {
        boolean tempAlertEnable = PrefsHelper.isTempAlertEnabled(getContext());
        adapter.getItem(INDEX_TEMP_ALERT).setValue(tempAlertEnableArray[tempAlertEnable ? 0 : 1]);
        updateItem(adapter.getItem(INDEX_TEMP_ALERT), State.VISIBLE);
    }
}
