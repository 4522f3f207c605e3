package dji.ux.camera.appearance;

/**
 * Appearances (layout rtk_status_panel and the positions of its views) of the RTK status panel.
 * The UX SDK holds them as dji.ux.c.a.ea; this class gives them the name the project uses.
 */
public class DefaultWidgetAppearances extends SdkAppearances {

    public DefaultWidgetAppearances() {
        super("dji.ux.c.a.ea");
    }
}
