/*
 * Stand-in for TapTargetView's TapTarget under its obfuscated name (b.e.a.b_2): the target to
 * highlight and how it looks. Each member hands on to the real
 * com.getkeepsafe.taptargetview.TapTarget.
 */
package b.e.a;

import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;

public class b_2 {

    final TapTarget target;

    private b_2(TapTarget target) {
        this.target = target;
    }

    /** A target around a view, with a title and a description (TapTarget.forView). */
    public static b_2 k(View view, CharSequence title, CharSequence description) {
        return new b_2(TapTarget.forView(view, title, description));
    }

    /** descriptionTextAlpha */
    public b_2 c(float alpha) {
        target.descriptionTextAlpha(alpha);
        return this;
    }

    /** descriptionTextColor (a colour resource) */
    public b_2 d(int colorRes) {
        target.descriptionTextColor(colorRes);
        return this;
    }

    /** dimColor (a colour resource) */
    public b_2 g(int colorRes) {
        target.dimColor(colorRes);
        return this;
    }

    /** drawShadow */
    public b_2 j(boolean drawShadow) {
        target.drawShadow(drawShadow);
        return this;
    }

    /** outerCircleAlpha */
    public b_2 m(float alpha) {
        target.outerCircleAlpha(alpha);
        return this;
    }

    /** outerCircleColor (a colour resource) */
    public b_2 n(int colorRes) {
        target.outerCircleColor(colorRes);
        return this;
    }

    /** targetCircleColor (a colour resource) */
    public b_2 p(int colorRes) {
        target.targetCircleColor(colorRes);
        return this;
    }

    /** textColor (a colour resource) */
    public b_2 r(int colorRes) {
        target.textColor(colorRes);
        return this;
    }

    /** transparentTarget */
    public b_2 u(boolean transparent) {
        target.transparentTarget(transparent);
        return this;
    }
}
