package dji.ux.camera.appearance;

/**
 * Appearances (layout widget_metric and the positions of its views) of the VPS widget. The UX SDK
 * holds them as dji.ux.c.a.sa; this class gives them the name the project uses.
 */
public class VPSAppearances extends SdkAppearances {

    public VPSAppearances() {
        super("dji.ux.c.a.sa");
    }
}
