package dji.ux.camera.appearance;

/**
 * Appearances (layout dashboard_compass and the positions of its views) of the dashboard widget.
 * The UX SDK holds them as dji.ux.c.a.p; this class gives them the name the project uses.
 */
public class DashboardAppearances extends SdkAppearances {

    public DashboardAppearances() {
        super("dji.ux.c.a.p");
    }
}
