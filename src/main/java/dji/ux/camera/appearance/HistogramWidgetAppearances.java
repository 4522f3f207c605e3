package dji.ux.camera.appearance;

/**
 * Appearances (layout widget_histogram and the positions of its views) of the histogram widget.
 * The UX SDK holds them as dji.ux.c.a.G; this class gives them the name the project uses.
 */
public class HistogramWidgetAppearances extends SdkAppearances {

    public HistogramWidgetAppearances() {
        super("dji.ux.c.a.G");
    }
}
