/*
 * Builds a single-choice dialog listing every theme, records the tapped theme and sets it on the
 * activity's map view, closing the dialog at once.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dalrera.airmapsdk.networking.services.MappingService;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.dalrera.dalrera.R;

/**
 * Lets the user pick the map's look (standard, dark, light, satellite) and applies it to the
 * screen's map view.
 */
public class MapStyleHelper {

    private final BaseActivity activity;
    /**
     * The helper's own record of the last choice, never read back from the view, so it starts at
     * Standard whatever the map currently shows.
     */
    private MappingService.DalreRaMapTheme theme = MappingService.DalreRaMapTheme.Standard;

    public MapStyleHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void showStyleOptions() {
        if (!activity.isAlive()) {
            return;
        }
        // Labels are built in enum order, so the tapped index picks themes[which] and ordinal()
        // marks the current choice.
        final MappingService.DalreRaMapTheme[] themes = MappingService.DalreRaMapTheme.values();
        String[] names = new String[themes.length];
        for (int i = 0; i < themes.length; i++) {
            names[i] = activity.getString(nameOf(themes[i]));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.map_style_description)
                .setSingleChoiceItems(names, theme.ordinal(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        theme = themes[which];
                        // With no map view the choice is still stored, so the next dialog shows it
                        // checked.
                        DalreRaMapView mapView = activity.getMapView();
                        if (mapView != null) {
                            mapView.setMapTheme(theme);
                        }
                        // A tap applies the theme and closes the dialog; Cancel leaves the theme
                        // as it was.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static int nameOf(MappingService.DalreRaMapTheme theme) {
        switch (theme) {
            case Dark:
                return R.string.map_theme_dark;
            case Light:
                return R.string.map_theme_light;
            case Satellite:
                return R.string.map_theme_satellite;
            // Standard and any other theme get the standard label.
            default:
                return R.string.map_theme_standard;
        }
    }
}
