/*
 * Exercises DJI UX helper code in a host activity under Robolectric against a simulated SDK:
 * unlocking fly zones after a DJI login, formatting camera storage, formatting camera values as
 * widgets show them, and playing camera sounds. Each test first builds the host, which registers
 * the app with the SDK manager. Dialogs are read back from Robolectric's record of the latest
 * dialog. Sounds are awaited with a polling helper, because they start off the main thread while
 * completions arrive on it.
 */
package com.dalrera.dalrera.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrera.dalrera.examples.DjiWidgetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import dji.common.airlink.WiFiFrequencyBand;
import dji.common.camera.SettingsDefinitions;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.keysdk.CameraKey;
import dji.keysdk.KeyManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.useraccount.UserAccountManager;
import dji.ux.R;
import dji.ux.util.CameraSettingsFormatter;
import dji.ux.util.ShutterSoundPlayer;
import dji.ux.util.SoundPlayer;
import dji.ux.widget.MapWidget;

@RunWith(RobolectricTestRunner.class)
public class DjiUxHelpersTest {

    /** A tap on a locked fly zone, then the DJI login: unlocked when authorized, else refused. */
    @Test
    public void flyZoneUnlocksAfterDjiLogin() throws Exception {
        DjiWidgetsActivity host = host();
        MapWidget map = new MapWidget(host);
        host.addContentView(map, new ViewGroup.LayoutParams(800, 400));
        // The map's first child is taken as its login view, which is visible before any login.
        View login = map.getChildAt(0);
        assertEquals(View.VISIBLE, login.getVisibility());

        // Tapping a locked zone asks for a login first; logIn checks that request and confirms it.
        map.tapLockedFlyZone(new FlyZoneInformation.Builder().flyZoneID(7).build());
        logIn(host.getString(R.string.self_fly_zone_login_requirement));
        assertEquals(host.getString(R.string.aircraft_unlocked_successfully), message());
        // An authorized login unlocks zone 7 and hides the login view.
        assertTrue(DJISDKManager.getInstance().getFlyZoneManager().getUnlockedFlyZoneIDs().contains(7));
        assertEquals(View.GONE, login.getVisibility());

        // With authorization withdrawn the same steps fail and zone 9 stays locked.
        UserAccountManager.getInstance().setAuthorized(false);
        map.tapLockedFlyZone(new FlyZoneInformation.Builder().flyZoneID(9).build());
        logIn(host.getString(R.string.self_fly_zone_login_requirement));
        assertEquals(host.getString(R.string.fly_zone_login_failed), message());
        assertEquals(false, DJISDKManager.getInstance().getFlyZoneManager().getUnlockedFlyZoneIDs().contains(9));
    }

    /** Formatting the SD card and internal storage: the camera carries it out, a dialog tells so. */
    @Test
    public void formatStorageShowsTheResult() throws Exception {
        DjiWidgetsActivity host = host();
        // After each format call, the last entry of the performed actions is compared with the
        // matching format key.
        List<?> actions = KeyManager.getInstance().getPerformedActions();
        CameraSettingsFormatter.formatSdCard(host);
        assertEquals(CameraKey.create(CameraKey.FORMAT_SD_CARD), actions.get(actions.size() - 1));
        // The success text is expected inside the dialog with a period and a space appended.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(host.getString(R.string.camera_format_sd_card_success) + ". "));
        CameraSettingsFormatter.formatInternalStorage(host);
        assertEquals(CameraKey.create(CameraKey.FORMAT_INTERNAL_STORAGE), actions.get(actions.size() - 1));
        assertTrue(texts(ShadowDialog.getLatestDialog())
                .contains(host.getString(R.string.camera_format_internal_storage_success) + ". "));
    }

    /** The camera values as the widgets show them. */
    @Test
    public void cameraValuesAreFormatted() throws Exception {
        // Only the host's setup is needed here; the formatters are static.
        host();
        assertEquals("2.8", CameraSettingsFormatter.formatAperture(SettingsDefinitions.Aperture.F_2_DOT_8));
        assertEquals("11", CameraSettingsFormatter.formatAperture(SettingsDefinitions.Aperture.F_11));
        assertEquals("N/A", CameraSettingsFormatter.formatAperture(SettingsDefinitions.Aperture.UNKNOWN));
        assertEquals("0", CameraSettingsFormatter.formatExposureCompensation(SettingsDefinitions.ExposureCompensation.N_0_0));
        assertEquals("-0.7", CameraSettingsFormatter.formatExposureCompensation(SettingsDefinitions.ExposureCompensation.N_0_7));
        assertEquals("+1.0", CameraSettingsFormatter.formatExposureCompensation(SettingsDefinitions.ExposureCompensation.P_1_0));
        // Indexed by ordinal, so it has to hold one string per ShutterSpeed constant in
        // declaration order; a sixth constant would overflow the array.
        String[] shutter = {"8000", "12.5", "1.3\"", "2.5\"", "10\""};
        for (SettingsDefinitions.ShutterSpeed speed : SettingsDefinitions.ShutterSpeed.values()) {
            assertEquals(shutter[speed.ordinal()], CameraSettingsFormatter.formatShutterSpeed(speed));
        }
        // Frame rates are shown rounded, so 29.970 fps reads 30.
        assertEquals("30", CameraSettingsFormatter.formatFrameRate(SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS));
        assertEquals("120", CameraSettingsFormatter.formatFrameRate(SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS));
        assertEquals("Null", CameraSettingsFormatter.formatFrameRate(SettingsDefinitions.VideoFrameRate.UNKNOWN));
        assertEquals("2.7K", CameraSettingsFormatter.formatResolution(SettingsDefinitions.VideoResolution.RESOLUTION_2704x1520));
        assertEquals("Unknown", CameraSettingsFormatter.formatResolution(SettingsDefinitions.VideoResolution.NO_SSD_VIDEO));
        assertEquals("Null", CameraSettingsFormatter.formatResolution(null));
        assertEquals("2.4G", CameraSettingsFormatter.formatWifiBand(WiFiFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ));
        assertEquals("DUAL", CameraSettingsFormatter.formatWifiBand(WiFiFrequencyBand.FREQUENCY_BAND_DUAL));
        // The index helpers return a boxed Integer, and null for a null input.
        assertEquals(Integer.valueOf(1), CameraSettingsFormatter.indexOfSsdColor(SettingsDefinitions.SSDColor.DLOG));
        assertNull(CameraSettingsFormatter.indexOfSsdColor(null));
        assertEquals(Integer.valueOf(1), CameraSettingsFormatter.indexOfCompressionStandard(
                SettingsDefinitions.VideoFileCompressionStandard.H265));
    }

    /** Camera sounds: the shutter's sound per shot count, at least 0.3 loud, released once played. */
    @Test
    public void cameraSoundsPlayTheirRawResources() throws Exception {
        DjiWidgetsActivity host = host();
        // Every media source reports a 100 ms duration and no preparation delay, so each sound
        // starts and completes within a short span of virtual time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ((AudioManager) host.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ShutterSoundPlayer shutter = new ShutterSoundPlayer(host);

        shutter.playShutter(7);
        // Shot counts map to resources as 7 to shutter_7, 4 to shutter_3 and 0 to shutter_1.
        ShadowMediaPlayer first = playing(R.raw.shutter_7);
        assertEquals(0.3f, first.getLeftVolume(), 0f);
        shutter.playShutter(4);
        playing(R.raw.shutter_3);
        // Starting the next sound must have ended the previous player.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        shutter.playShutter(0);
        playing(R.raw.shutter_1);
        shutter.playEndVideoRecord();
        playing(R.raw.end_video_record);
        SoundPlayer.playSimpleClick(host);
        ShadowMediaPlayer click = playing(R.raw.camera_simple_click);
        waitFor(() -> click.getState() == ShadowMediaPlayer.State.END);
        // Once the click completes, the shared player reference is cleared.
        assertNull(SoundPlayer.getMediaPlayer());
    }

    /**
     * Waits until the shared player has the given raw resource as its source and has started, then
     * returns its shadow.
     */
    private static ShadowMediaPlayer playing(int rawId) throws Exception {
        waitFor(() -> SoundPlayer.getMediaPlayer() != null && shadowOf(SoundPlayer.getMediaPlayer()).getSourceResId() == rawId
                && shadowOf(SoundPlayer.getMediaPlayer()).getState() == ShadowMediaPlayer.State.STARTED);
        return shadowOf(SoundPlayer.getMediaPlayer());
    }

    /** Taps "Log in" on the login requirement dialog. */
    private static void logIn(String requirement) {
        // Checks that the latest dialog asks for exactly the given requirement before confirming
        // it, then idles so the login outcome is shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(requirement, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Gathers every text in the dialog's window, so a message can be found without knowing its
     * view id.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first; any TextView subclass such as a Button adds its text too, and view groups
     * contribute only through their children.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static DjiWidgetsActivity host() {
        DjiWidgetsActivity host = Robolectric.buildActivity(DjiWidgetsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** Sounds play on the computation threads; dialogs and completions on the main thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds, each advancing the main looper 10 ms of virtual time and sleeping 10
        // ms of real time, about 3 s of sleep in all; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
