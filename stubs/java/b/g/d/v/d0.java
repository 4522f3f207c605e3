/*
 * Stand-in for Mapbox's UiSettings under its obfuscated name (b.g.d.v = maps). Which setter each
 * obfuscated name stands for is inferred from how the app uses them: i0 all gestures, j0
 * attribution, v0 double-tap gestures, B0 logo, D0 logo margins, J0 scroll gestures, N0 zoom
 * gestures.
 */
package b.g.d.v;

import com.mapbox.mapboxsdk.maps.UiSettings;

public class d0 extends UiSettings {

    public d0() {
    }

    /** setAllGesturesEnabled(). */
    public void i0(boolean enabled) {
        setAllGesturesEnabled(enabled);
    }

    /** setAttributionEnabled(). */
    public void j0(boolean enabled) {
        setAttributionEnabled(enabled);
    }

    /** setDoubleTapGesturesEnabled(). */
    public void v0(boolean enabled) {
        setDoubleTapGesturesEnabled(enabled);
    }

    /** setLogoEnabled(). */
    public void B0(boolean enabled) {
        setLogoEnabled(enabled);
    }

    /** setLogoMargins(). */
    public void D0(int left, int top, int right, int bottom) {
        setLogoMargins(left, top, right, bottom);
    }

    /** setScrollGesturesEnabled(). */
    public void J0(boolean enabled) {
        setScrollGesturesEnabled(enabled);
    }

    /** setZoomGesturesEnabled(). */
    public void N0(boolean enabled) {
        setZoomGesturesEnabled(enabled);
    }
}
