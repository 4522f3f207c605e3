/*
 * Turns SDK camera and wireless-link enum values into short display strings, and starts
 * storage-format actions on the camera through the key manager. Most formatters rewrite the
 * constant's name or toString text with replacements and regular expressions, so their output
 * follows the naming pattern of those constants. Resolution instead uses an explicit table.
 * Aperture formatting caches a localized placeholder in a static field shared by all calls. The
 * two format actions report their outcome through callback objects that show dialogs.
 */
package dji.ux.util;

import android.content.Context;

import androidx.annotation.NonNull;

import dji.common.airlink.WiFiFrequencyBand;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SettingsDefinitions.Aperture;
import dji.common.camera.SettingsDefinitions.StorageLocation;
import dji.keysdk.CameraKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.ActionCallback;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for SDK specific settings
 */
public class CameraSettingsFormatter {

    /**
     * Placeholder text for an unknown aperture. It stays null until the SDK manager can supply a
     * context, so the resource lookup is retried on each call until it succeeds.
     */
    private static String nullString = null;

    /**
     * Gets the position of SSDColor in the array
     *
     * @param searchVal An object of type SSDColor to search for in the array
     * @return Index of SSDColor in an array if found
     */
    public static Integer indexOfSsdColor(SettingsDefinitions.SSDColor searchVal) {
        // The index is the declaration order given by values().
        SettingsDefinitions.SSDColor[] colors = SettingsDefinitions.SSDColor.values();
        if (colors != null) {
            for (int i = 0; i < colors.length; i++) {
                if (colors[i] == searchVal) {
                    return i;
                }
            }
        }

        // Reached only when searchVal is null, because every constant of the enum appears in
        // values(). Callers must therefore handle a null Integer.
        return null;
    }

    /**
     * Gets the position of VideoFileCompressionStandard in the array
     *
     * @param searchVal An object of type VideoFileCompressionStandard to search for in the array
     * @return Index of VideoFileCompressionStandard in an array if found
     */
    public static Integer indexOfCompressionStandard(@NonNull SettingsDefinitions.VideoFileCompressionStandard searchVal) {
        // As with the SSD colour lookup, the index follows declaration order.
        SettingsDefinitions.VideoFileCompressionStandard[] values = SettingsDefinitions.VideoFileCompressionStandard.values();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == searchVal) {
                    return i;
                }
            }
        }
        // Only a null argument reaches this line, despite the @NonNull annotation.
        return null;
    }

    /**
     * Format {@link dji.common.airlink.WiFiFrequencyBand} string value to human readable format
     *
     * @param wiFiBand {@link dji.common.airlink.WiFiFrequencyBand} value
     * @return formatted string
     */
    public static String formatWifiBand(@NonNull WiFiFrequencyBand wiFiBand) {
        // For text such as "FREQUENCY_BAND_5_DOT_8_GHZ", the steps give "5_DOT_8_GHZ", then
        // "5_DOT_8G", then "5.8G". Each step applies only when its pattern is present, so other
        // text passes through unchanged.
        String formattedString = wiFiBand.toString();

        // Strip off leading "FREQUENCY_BAND_" text
        String prefix = "FREQUENCY_BAND_";
        if (formattedString.startsWith(prefix)) {
            formattedString = formattedString.substring(prefix.length());
        }

        // Strip off trailing "_GHZ" text, and replace with "G"
        String suffix = "_GHZ";
        if (formattedString.endsWith(suffix)) {
            formattedString = formattedString.substring(0, formattedString.length() - suffix.length()) + "G";
        }

        // Replace "_DOT_" with a decimal point
        formattedString = formattedString.replaceAll("(\\d+)_DOT_(\\d+)", "$1.$2");

        // Digits around "_DOT_" become a decimal; any other underscores stay in the result.
        return formattedString;
    }

    /**
     * Formats an aperture as an f-number, with value() read as the f-number in hundredths. UNKNOWN
     * yields the cached placeholder, or "" when no context is available.
     */
    public static String formatAperture(@NonNull Aperture aperture) {
        String descString;
        if (aperture == Aperture.UNKNOWN) {
            // The cache is filled only once the SDK manager and its context exist. Before that,
            // each UNKNOWN call returns "".
            if (nullString == null && DJISDKManager.getInstance() != null && DJISDKManager.getInstance().getContext() != null) {
                nullString = DJISDKManager.getInstance().getContext().getResources().getString(R.string.null_string);
            }
            descString = nullString != null ? nullString : "";
        } else {
            int val = aperture.value();
            // For example, 280 gives primary 2 and decimal 8, which prints as "2.8". 400 gives
            // decimal 0, which prints as "4". A hundredths digit, as in 285, is dropped and prints
            // as "2.8".
            int primary = val / 100;
            int decimal = val % 100 / 10;
            descString = 0 == decimal ? String.format("%d", primary) : String.format("%d.%d", primary, decimal);
        }
        return descString;
    }

    /**
     * Format {@link dji.common.camera.SettingsDefinitions.ExposureCompensation}
     *
     * @param exposureCompensation {@link dji.common.camera.SettingsDefinitions.ExposureCompensation}
     * @return Formatted string for exposure compensation
     */
    public static String formatExposureCompensation(SettingsDefinitions.ExposureCompensation exposureCompensation) {
        // Works on the constant name: N_0_0 becomes "0", then N_ becomes "-" and P_ becomes "+",
        // and any remaining underscore becomes a point. So "P_1_3" gives "+1_3" and then "+1.3". A
        // null argument throws.
        return exposureCompensation.name().replace("N_0_0", "0").replaceAll("N_", "-").replaceAll("P_", "+").replaceAll("_", ".");
    }

    public static String formatShutterSpeed(SettingsDefinitions.ShutterSpeed shutterSpeed) {
        // The order of the replacements matters. "SHUTTER_SPEED_1_8000" loses its prefix and gives
        // "8000". "SHUTTER_SPEED_2_DOT_5" gives "2.5\"" and "SHUTTER_SPEED_30" gives "30\"".
        // "SHUTTER_SPEED_1_DOT_6" is first reduced to "DOT_6", so the last replacement restores
        // the lost "1." and gives "1.6\"".
        String ss = shutterSpeed.name().replace("SHUTTER_SPEED_1_", "").replaceAll("(\\d+)_DOT_(\\d+)", "$1.$2").replaceAll("SHUTTER_SPEED_([0-9.]+)", "$1\"").replaceAll("DOT_(\\d+)", "1.$1\"");
        return ss;
    }

    public static String formatFrameRate(SettingsDefinitions.VideoFrameRate videoFrameRate) {
        String formattedFramerate = videoFrameRate.toString();

        // Fractional rates are rounded up to the next whole number by taking the integer part plus
        // one. For example, "FRAME_RATE_29_DOT_970_FPS" gives "30".
        Pattern altPattern = Pattern.compile("FRAME_RATE_(\\d{2,3})_DOT_.*");
        Matcher altMatcher = altPattern.matcher(formattedFramerate);

        String temp;
        if(altMatcher.find()) {
            temp = Integer.toString(Integer.valueOf(altMatcher.group(1)) + 1);

        } else {
            // Whole rates such as "FRAME_RATE_60_FPS" give their digits, here "60".
            Pattern pattern = Pattern.compile("FRAME_RATE_(\\d{2,3})_FPS");
            Matcher matcher = pattern.matcher(formattedFramerate);
            if(matcher.find()) {
                temp = matcher.group(1);
            } else {
                // Any other text, including rates of one digit or of four or more digits, yields
                // the literal word "Null".
                temp = "Null";
            }
        }

        return temp;
    }

    /**
     * Maps several pixel sizes onto one marketing label. A null argument gives "Null", and any
     * constant not listed gives "Unknown".
     */
    public static String formatResolution(SettingsDefinitions.VideoResolution videoResolution) {
        String toRet;
        if (videoResolution != null) {
            switch (videoResolution) {
                case RESOLUTION_336x256:
                    toRet = "256P";
                    break;
                case RESOLUTION_640x480:
                    toRet = "480P";
                    break;
                case RESOLUTION_640x512:
                    toRet = "512P";
                    break;
                case RESOLUTION_1280x720:
                    toRet = "720P";
                    break;
                case RESOLUTION_1920x1080:
                    toRet = "1080P";
                    break;
                case RESOLUTION_2048x1080:
                    toRet = "2K";
                    break;
                case RESOLUTION_2688x1512:
                case RESOLUTION_2704x1520:
                case RESOLUTION_2720x1530:
                    toRet = "2.7K";
                    break;
                case RESOLUTION_3712x2088:
                case RESOLUTION_3840x1572:
                case RESOLUTION_3840x2160:
                case RESOLUTION_3944x2088:
                case RESOLUTION_4096x2160:
                    toRet = "4K";
                    break;
                case RESOLUTION_4608x2160:
                case RESOLUTION_4608x2592:
                    toRet = "4.5K";
                    break;
                case RESOLUTION_5280x2160:
                case RESOLUTION_5280x2972:
                    toRet = "5K";
                    break;
                case RESOLUTION_5760X3240:
                case RESOLUTION_6016X3200:
                    toRet = "6K";
                    break;
                default:
                    toRet = "Unknown";
                    break;
            }
        } else {
            toRet = "Null";
        }
        return toRet;
    }

    /**
     * Does nothing when the key manager is unavailable; in that case no callback runs and no
     * dialog appears. Otherwise it passes INTERNAL_STORAGE as the action argument, and the result
     * is shown by FormatInternalStorageCallback.
     */
    public static void formatInternalStorage(Context context) {
        if (KeyManager.getInstance() != null) {
            ActionCallback callback = new FormatInternalStorageCallback(context);
            CameraKey key = CameraKey.create(CameraKey.FORMAT_INTERNAL_STORAGE);
            KeyManager.getInstance().performAction(key, callback, StorageLocation.INTERNAL_STORAGE);
        }
    }

    /**
     * Works like the internal-storage format but performs the SD-card action with no extra
     * argument and uses FormatResultCallback.
     */
    public static void formatSdCard(Context context) {
        if (KeyManager.getInstance() != null) {
            ActionCallback callback = new FormatResultCallback(context);
            CameraKey key = CameraKey.create(CameraKey.FORMAT_SD_CARD);
            KeyManager.getInstance().performAction(key, callback);
        }
    }

}
