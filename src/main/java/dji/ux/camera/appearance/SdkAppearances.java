package dji.ux.camera.appearance;

import java.lang.reflect.Method;

import dji.ux.model.base.Appearance;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.model.base.ViewAppearance;

/**
 * Appearances the UX SDK holds under an obfuscated name in its package dji.ux.c.a. Java source
 * cannot name classes of that package (the SDK also has a class dji.ux.c.a, which hides the
 * package), so the SDK's instance is made by name and its layout and element positions are handed
 * on.
 */
abstract class SdkAppearances extends BaseWidgetAppearances {

    private final BaseWidgetAppearances sdkAppearances;
    private final Method mainAppearance;

    SdkAppearances(String sdkClassName) {
        try {
            Class<?> sdkClass = Class.forName(sdkClassName);
            sdkAppearances = (BaseWidgetAppearances) sdkClass.getConstructor().newInstance();
            mainAppearance = sdkClass.getMethod("getMainAppearance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("UX SDK appearances " + sdkClassName + " not found", e);
        }
    }

    @Override
    protected ViewAppearance getMainAppearance() {
        try {
            return (ViewAppearance) mainAppearance.invoke(sdkAppearances);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Appearance[] getElementAppearances() {
        return sdkAppearances.getElementAppearances();
    }
}
