package app.util2;

import android.graphics.Typeface;

import java.lang.reflect.Field;

import m.a.a_2;

public class FontUtils {

    /**
     * @param defaultFontNameToOverride The default font to override
     * @param typeface The typeface to put in its place
     */
    public static void overrideSystemTypeface(String defaultFontNameToOverride,
                                              Typeface typeface) {
        try {
            // Reflection on a static Typeface field by name; a wrong name or a blocked field is
            // logged and ignored, leaving the font unchanged.
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, typeface);
        } catch (Exception e) {
            a_2.d(e, "Could not set custom font");
        }
    }
}
