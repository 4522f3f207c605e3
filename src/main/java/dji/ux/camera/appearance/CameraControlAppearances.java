/*
 * Describes a widget's look as fixed appearance records: a main view appearance tied to the
 * widget_af_mf_switch layout, and four element appearances bound to view ids. These are a
 * background image and three texts that start as "AFC", "/" and "MF" in Roboto-Medium. All records
 * are static, so every instance returns the same objects.
 */
package dji.ux.camera.appearance;

import androidx.annotation.NonNull;

import dji.ux.R;
import dji.ux.model.base.Appearance;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.model.base.ImageAppearance;
import dji.ux.model.base.TextAppearance;
import dji.ux.model.base.ViewAppearance;

public class CameraControlAppearances extends BaseWidgetAppearances {

    private static final ViewAppearance afMfSwitchAppearance =
            new ViewAppearance(
                    85, 1664, 35, 35, R.layout.widget_af_mf_switch);

    private static final ImageAppearance imageBackgroundAppearance =
            new ImageAppearance(
                    85, 1664, 35, 35, R.id.image_button_background);

    private static final TextAppearance afTextAppearance =
            new TextAppearance(
                   86, 1675, 16, 11, R.id.textview_camera_control_af, "AFC", "Roboto-Medium");

    private static final TextAppearance mfTextAppearance =
            new TextAppearance(
                    106, 1675, 12, 11, R.id.textview_camera_control_mf, "MF", "Roboto-Medium");

    private static final TextAppearance separatorAppearance =
            new TextAppearance(
                    102, 1675, 4, 11, R.id.textview_camera_control_separator, "/", "Roboto-Medium");

    /**
     * The getter returns this array itself rather than a copy, so a change to one of its slots is
     * seen by every instance. The order is background, AF text, separator, MF text.
     */
    private static final Appearance[] elementAppearances = new Appearance[]{
            imageBackgroundAppearance,
            afTextAppearance,
            separatorAppearance,
            mfTextAppearance
    };

    @Override
    @NonNull
    public Appearance[] getElementAppearances() {
        return elementAppearances;
    }

    @NonNull
    @Override
    public ViewAppearance getMainAppearance() {
        return afMfSwitchAppearance;
    }

}
