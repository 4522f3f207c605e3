/*
 * Stand-in for ButterKnife's view-lookup helper under its obfuscated name (a.c.c_2): each member
 * hands on to the real butterknife.internal.Utils.
 */
package a.c;

import android.view.View;

import butterknife.internal.Utils;

public final class c_2 {

    private c_2() {
    }

    /** Casts a view found earlier (Utils.castView). */
    public static <T> T a(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    /** Finds a view that must be there (Utils.findRequiredView). */
    public static View b(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    /** Finds a view that must be there and casts it (Utils.findRequiredViewAsType). */
    public static <T> T c(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
