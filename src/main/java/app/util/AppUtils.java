/*
 * Static helpers for the app's screens. They turn bearings, coordinates, durations, distances,
 * phone numbers and dates into display text, convert nautical units, move a Mapbox camera, render
 * drawables to bitmaps and show toasts. Several formatters read strings through the
 * DalreRaApplication singleton, so that instance must exist before they are called;
 * getCardinalDirection uses the caller's context instead. Date, time and distance formatting comes
 * from the inherited JsonUtils helpers. The only shared state is the two public static tables,
 * which are filled once when the class loads.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.location.Location;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.util3.JsonUtils;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import com.dalrera.dalrera.DalreRaApplication;
import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import logging.core.AppLog;

public class AppUtils extends JsonUtils {
    /**
     * Sixteen compass-point string resources in clockwise order starting at north, one per 22.5
     * degrees, so an index from getCardinalDirection maps straight to a label.
     */
    public static final int[] cardinalDirections = {
        R.string.cardinal_direction_n, R.string.cardinal_direction_nnne,
        R.string.cardinal_direction_ne, R.string.cardinal_direction_ene,
        R.string.cardinal_direction_e, R.string.cardinal_direction_ese,
        R.string.cardinal_direction_se, R.string.cardinal_direction_sse,
        R.string.cardinal_direction_s, R.string.cardinal_direction_ssw,
        R.string.cardinal_direction_sw, R.string.cardinal_direction_wsw,
        R.string.cardinal_direction_w, R.string.cardinal_direction_wnw,
        R.string.cardinal_direction_nw, R.string.cardinal_direction_nnw
    };

    /**
     * Adding 0.5 before the int cast rounds to the nearest point, and % 16 folds 360 back to
     * north. For example, bearing 350 gives 15.56 + 0.5 = 16.06, cast to 16, mod 16 = 0, which is
     * north; bearing 30 gives 1.33 + 0.5 = 1.83, cast to 1, which is the second entry.
     */
    public static String getCardinalDirection(Context context, double bearing) {
        // 16 compass points of 22.5 degrees each, rounded to the nearest one
        int directionIndex = Math.abs((int) ((bearing / 22.5) + 0.5) % 16);
        return context.getResources().getString(cardinalDirections[directionIndex]);
    }

    /**
     * True only when the device is not Xiaomi and is not on Android Q or later; a Xiaomi device is
     * never treated as legacy, whatever its version.
     */
    public static boolean isLegacyDevice() {
        return isXiaomiDevice() ? false : !isQOrLater();
    }

    /**
     * Accepts either the release string "Q" or "10", or an SDK level at or above Q, so any one of
     * the three is enough.
     */
    public static boolean isQOrLater() {
        final String release = Build.VERSION.RELEASE;
        return release.equals("Q") || release.equals("10") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isXiaomiDevice() {
        // Matches "xiaomi" anywhere in the model or the brand, ignoring case, so names that only
        // contain the word also count.
        return Build.MODEL.toLowerCase().contains("xiaomi") || Build.BRAND.toLowerCase().contains("xiaomi");
    }

    /**
     * The fractional part is scaled to seconds and truncated, not rounded: 2.75 gives 2 minutes 45
     * seconds, and 2.999 gives 2 minutes 59 seconds.
     */
    public static String formatMinutesSeconds(double minutesDecimal) {
        final int minutes = (int) minutesDecimal;
        final int seconds = (int) ((minutesDecimal - minutes) * 60);

        return DalreRaApplication.getInstance().getString(R.string.minutes_seconds, minutes, seconds);
    }

    /**
     * Fixed factor of 1.852 km per nautical mile, so 10 nm gives 18.52 km.
     */
    public static double nauticalMilesToKilometers(double nauticalMiles) {
        return 1.852 * nauticalMiles;
    }

    /**
     * Approximate factor of 1.151 statute miles per nautical mile, so 10 nm gives 11.51 mi.
     */
    public static double nauticalMilesToStatuteMiles(double nauticalMiles) {
        return 1.151 * nauticalMiles;
    }

    /**
     * With an empty or null country code the number comes back unchanged. Otherwise the platform
     * E.164 formatter is used from Lollipop on, and libphonenumber before that.
     */
    public static String formatPhoneE164(String countryCode, String number){
        if (!TextUtils.isEmpty(countryCode)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                number = PhoneNumberUtils.formatNumberToE164(number,countryCode);
            } else {
                try {
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                    number = phoneNumberUtil.format(phoneNumberUtil.parse(number,countryCode), PhoneNumberUtil.PhoneNumberFormat.E164);
                } catch (NumberParseException e) {
                    AppLog.d(e, "Invalid phone number?");
                }
            }
        }
        return number;
    }

    /**
     * Does nothing if either argument is null. Otherwise it jumps the camera to the target at once
     * through moveCamera, with no animation.
     */
    public static void moveCamera(MapboxMap mapbox, LatLng coordinate) {
        if (coordinate != null && mapbox != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(coordinate);
            builder.f(13d);
            mapbox.moveCamera(com.mapbox.mapboxsdk.camera.CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap, while either vector type is drawn onto a new
     * bitmap. Any other type throws, and so does a null result from getDrawable, because null
     * fails every instanceof check.
     */
    public static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat) {
            return compatVectorDrawableToBitmap((VectorDrawableCompat) drawable);
        } else if (drawable instanceof VectorDrawable) {
            return vectorDrawableToBitmap((VectorDrawable) drawable);
        } else {
            throw new IllegalArgumentException("Unsupported drawable type");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Bitmap vectorDrawableToBitmap(VectorDrawable vectorDrawable) {
        // The bitmap takes the drawable's intrinsic size, so that size must be positive for
        // createBitmap to succeed. ARGB_8888 keeps transparent areas transparent.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or the vector would draw at whatever bounds it last
        // had rather than filling the bitmap.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Same rendering steps as vectorDrawableToBitmap, for the AndroidX compat vector type, which
     * needs no API-level guard.
     */
    public static Bitmap compatVectorDrawableToBitmap(VectorDrawableCompat vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns "" for null and for exactly (0, 0). Otherwise it gives degrees, minutes and
     * truncated whole seconds with a hemisphere letter. For example, 37.5, -122.25 converts to
     * "37:30:0" and "-122:15:0", and becomes 37°30'0" N, then two spaces, then 122°15'0" W.
     */
    public static String formatCoordinate(Coordinate coordinate) {
        if (coordinate != null && (coordinate.getLatitude() != 0d || coordinate.getLongitude() != 0d)) {
            // lat as degrees, minutes and whole seconds with the hemisphere instead of a sign
            String latStr = Location.convert(coordinate.getLatitude(), Location.FORMAT_SECONDS);
            final boolean isSouth = latStr.startsWith("-");
            latStr = latStr.replaceFirst(":", "°");
            latStr = latStr.replaceFirst(":", "\'");
            // The decimal separator may be a comma or a dot depending on locale; it becomes the
            // seconds mark (one is appended for whole seconds, which have none).
            latStr = (latStr + ".").replaceFirst("[,.]", "\"");
            // 34 is the double-quote character, so this cuts off everything after the seconds
            // mark. Fractional seconds are dropped, so "29.64" becomes 29".
            latStr = latStr.substring(0, latStr.indexOf(34) + 1);
            // The hemisphere letter replaces the sign: for a negative value, substring(1) removes
            // the leading "-" after " S" has been appended.
            latStr = latStr.concat(" ").concat(isSouth ? "S" : "N").substring(isSouth ? 1 : 0);

            // same for lng
            String lngStr = Location.convert(coordinate.getLongitude(), Location.FORMAT_SECONDS);
            final boolean isWest = lngStr.startsWith("-");
            lngStr = lngStr.replaceFirst(":", "°");
            lngStr = lngStr.replaceFirst(":", "\'");
            lngStr = (lngStr + ".").replaceFirst("[,.]", "\"");
            lngStr = lngStr.substring(0, lngStr.indexOf(34) + 1);
            // Same steps as the latitude, with W for negative values and E otherwise.
            lngStr = lngStr.concat(" ").concat(isWest ? "W" : "E").substring(isWest ? 1 : 0);
            // combine lat and lng
            return latStr + "  " + lngStr;
        } else {
            return "";
        }
    }

    /**
     * Only the exact locales ja_JP and ja put the last name first. Any other locale, including
     * Japanese with another region, uses getFullName.
     */
    public static String getPilotName(DalreRaPilot pilot, Locale locale) {
        if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
            return pilot.getLastName() + " " + pilot.getFirstName();
        } else {
            return pilot.getFullName();
        }
    }

    /**
     * Produces a day label, then ", ", then the time in the default time zone. The day label is a
     * relative word only when the date falls in the current calendar year.
     */
    public static String formatRelativeDate(Date date) {
        StringBuilder builder = new StringBuilder();
        Calendar today = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Because day-of-year is compared only within one year, 31 December seen on 1 January is
        // not shown as yesterday and falls through to the full date format.
        if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            int day = today.get(Calendar.DAY_OF_YEAR);
            int day1 = c.get(Calendar.DAY_OF_YEAR);
            // For example, if today is day 100, then day 99 gives the yesterday string, day 100
            // the today string, day 101 the tomorrow string, and anything else the formatted date.
            if ((day - 1) == day1) {
                builder.append(DalreRaApplication.getInstance().getString(R.string.yesterday));
            } else if (day == day1) {
                builder.append(DalreRaApplication.getInstance().getString(R.string.today));
            } else if ((day + 1) == day1) {
                builder.append(DalreRaApplication.getInstance().getString(R.string.tomorrow));
            } else {
                builder.append(JsonUtils.getDateFormat().format(date));
            }
        } else {
            builder.append(JsonUtils.getDateFormat().format(date));
        }
        builder.append(", ");
        builder.append(JsonUtils.getTimeFormat().format(date));
        return builder.toString();
    }

    /**
     * Posts to the activity's UI thread, so it can be called from any thread. The activity must
     * not be null, because it is used without a check.
     */
    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Returns silently when the activity is null, destroyed or finishing, so a late callback never
     * tries to show a toast for a closed screen.
     */
    public static void showToastRes(final Activity activity, final @StringRes int message, final int yOffset) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            // Shows the toast centered horizontally at the bottom, raised by yOffset pixels from
            // the bottom edge.
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, yOffset);
            toast.show();
        });
    }

    /**
     * Passes null through, so callers can convert optional coordinates without checking first.
     */
    public static LatLng toLatLng(Coordinate coordinate) {
        if (coordinate != null) {
            return new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
        } else {
            return null;
        }
    }

    /**
     * Uses the application context, so it needs no caller context; metric or imperial output is
     * chosen by the flag.
     */
    public static String formatDistance(double distance, boolean useMetric) {
        final Context context = DalreRaApplication.getInstance();
        return JsonUtils.formatDistanceValue(context, distance, useMetric);
    }

    /**
     * Maps full US, Canadian and Mexican region names to their postal codes, two letters for the
     * US and Canada and three for Mexico. Lookups are exact HashMap matches, so case and accents
     * such as "México" must match the keys.
     */
    public static final Map<String, String> stateAbbreviations = new HashMap<>();
    static {
        // US
        stateAbbreviations.put("Alabama", "AL");
        stateAbbreviations.put("Alaska", "AK");
        stateAbbreviations.put("Arizona", "AZ");
        stateAbbreviations.put("Arkansas", "AR");
        stateAbbreviations.put("California", "CA");
        stateAbbreviations.put("Colorado", "CO");
        stateAbbreviations.put("Connecticut", "CT");
        stateAbbreviations.put("Delaware", "DE");
        stateAbbreviations.put("District Of Columbia", "DC");
        stateAbbreviations.put("Florida", "FL");
        stateAbbreviations.put("Georgia", "GA");
        stateAbbreviations.put("Hawaii", "HI");
        stateAbbreviations.put("Idaho", "ID");
        stateAbbreviations.put("Illinois", "IL");
        stateAbbreviations.put("Indiana", "IN");
        stateAbbreviations.put("Iowa", "IA");
        stateAbbreviations.put("Kansas", "KS");
        stateAbbreviations.put("Kentucky", "KY");
        stateAbbreviations.put("Louisiana", "LA");
        stateAbbreviations.put("Maine", "ME");
        stateAbbreviations.put("Maryland", "MD");
        stateAbbreviations.put("Massachusetts", "MA");
        stateAbbreviations.put("Michigan", "MI");
        stateAbbreviations.put("Minnesota", "MN");
        stateAbbreviations.put("Mississippi", "MS");
        stateAbbreviations.put("Missouri", "MO");
        stateAbbreviations.put("Montana", "MT");
        stateAbbreviations.put("Nebraska", "NE");
        stateAbbreviations.put("Nevada", "NV");
        stateAbbreviations.put("New Hampshire", "NH");
        stateAbbreviations.put("New Jersey", "NJ");
        stateAbbreviations.put("New Mexico", "NM");
        stateAbbreviations.put("New York", "NY");
        stateAbbreviations.put("North Carolina", "NC");
        stateAbbreviations.put("North Dakota", "ND");
        stateAbbreviations.put("Ohio", "OH");
        stateAbbreviations.put("Oklahoma", "OK");
        stateAbbreviations.put("Oregon", "OR");
        stateAbbreviations.put("Pennsylvania", "PA");
        stateAbbreviations.put("Rhode Island", "RI");
        stateAbbreviations.put("South Carolina", "SC");
        stateAbbreviations.put("South Dakota", "SD");
        stateAbbreviations.put("Tennessee", "TN");
        stateAbbreviations.put("Texas", "TX");
        stateAbbreviations.put("Utah", "UT");
        stateAbbreviations.put("Vermont", "VT");
        stateAbbreviations.put("Virginia", "VA");
        stateAbbreviations.put("Washington", "WA");
        stateAbbreviations.put("West Virginia", "WV");
        stateAbbreviations.put("Wisconsin", "WI");
        stateAbbreviations.put("Wyoming", "WY");
        stateAbbreviations.put("Guam", "GU");
        stateAbbreviations.put("Puerto Rico", "PR");
        stateAbbreviations.put("Virgin Islands", "VI");
        stateAbbreviations.put("Armed Forces (AE)", "AE");
        stateAbbreviations.put("Armed Forces Americas", "AA");
        stateAbbreviations.put("Armed Forces Pacific", "AP");
        // Canada
        stateAbbreviations.put("Alberta", "AB");
        stateAbbreviations.put("British Columbia", "BC");
        stateAbbreviations.put("Manitoba", "MB");
        stateAbbreviations.put("New Brunswick", "NB");
        stateAbbreviations.put("Newfoundland and Labrador", "NF");
        stateAbbreviations.put("Northwest Territories", "NT");
        stateAbbreviations.put("Nova Scotia", "NS");
        stateAbbreviations.put("Nunavut", "NU");
        stateAbbreviations.put("Ontario", "ON");
        stateAbbreviations.put("Prince Edward Island", "PE");
        stateAbbreviations.put("Quebec", "QC");
        stateAbbreviations.put("Saskatchewan", "SK");
        stateAbbreviations.put("Yukon Territory", "YT");

        // Mexico
        stateAbbreviations.put("Aguascalientes", "AGU");
        stateAbbreviations.put("Baja California", "BCN");
        stateAbbreviations.put("Baja California Sur", "BCS");
        stateAbbreviations.put("Campeche", "CAM");
        stateAbbreviations.put("Chiapas", "CHP");
        stateAbbreviations.put("Chihuahua", "CHH");
        stateAbbreviations.put("Coahuila", "COA");
        stateAbbreviations.put("Colima", "COL");
        stateAbbreviations.put("Distrito Federal", "DIF");
        stateAbbreviations.put("Durango", "DUR");
        stateAbbreviations.put("Guanajuato", "GUA");
        stateAbbreviations.put("Guerrero", "GRO");
        stateAbbreviations.put("Hidalgo", "HID");
        stateAbbreviations.put("Jalisco", "JAL");
        stateAbbreviations.put("México", "MEX");
        stateAbbreviations.put("Michoacán", "MIC");
        stateAbbreviations.put("Morelos", "MOR");
        stateAbbreviations.put("Nayarit", "NAY");
        stateAbbreviations.put("Nuevo León", "NLE");
        stateAbbreviations.put("Oaxaca", "OAX");
        stateAbbreviations.put("Puebla", "PUE");
        stateAbbreviations.put("Querétaro", "QUE");
        stateAbbreviations.put("Quintana Roo", "ROO");
        stateAbbreviations.put("San Luis Potosí", "SLP");
        stateAbbreviations.put("Sinaloa", "SIN");
        stateAbbreviations.put("Sonora", "SON");
        stateAbbreviations.put("Tabasco", "TAB");
        stateAbbreviations.put("Tamaulipas", "TAM");
        stateAbbreviations.put("Tlaxcala", "TLA");
        stateAbbreviations.put("Veracruz", "VER");
        stateAbbreviations.put("Yucatán", "YUC");
        stateAbbreviations.put("Zacatecas", "ZAC");
    }
}
