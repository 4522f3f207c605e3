/*
 * Renders one activity under Robolectric with native graphics, prints the texts shown on screen
 * and saves a PNG of its window. show() reads the settings, starts the activity up to resumed,
 * lets posted work run, then walks the decor view with printTexts, draws the decor view into a
 * bitmap and closes the activity. ShowActivity starts this class from a main method.
 */
package com.dalrera.dalrera.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a regular test (no "Test" in its name, so Surefire skips it): run by {@link ShowActivity}.
 * System properties: show.activity (class name, required), show.qualifiers (e.g.
 * "w411dp-h891dp-xxhdpi", optional), show.data (the intent's data URI, for deep links, optional),
 * show.out (PNG path, default target/<Activity>.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityShot {

    @Test
    public void show() throws Exception {
        String name = System.getProperty("show.activity", "");
        // With no activity name the test ends as an assumption failure, so it counts as skipped,
        // not failed.
        Assume.assumeFalse("set -Dshow.activity=<activity class>", name.isEmpty());
        String qualifiers = System.getProperty("show.qualifiers", "");
        // The qualifiers must be set before the activity is built, so its configuration, resources
        // and window size all use them.
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);

        // Class.forName throws if the class is not on the test classpath, and asSubclass throws
        // ClassCastException if the class is not an Activity.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        String data = System.getProperty("show.data", "");
        // A data URI turns the explicit intent into an ACTION_VIEW intent, so the activity reads
        // it as it would a deep link. Without one, the intent names only the component.
        if (!data.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
        // setup() takes the activity through create, start, postCreate, resume and visible. Idling
        // the main looper afterwards runs the tasks posted during startup, so they show in the
        // printout and the screenshot.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        View decor = activity.getWindow().getDecorView();

        System.out.println("== " + name + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        printTexts(decor, activity.getResources(), "");

        // createBitmap throws if the width or height is 0, as happens when the decor view was
        // never laid out.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(System.getProperty("show.out", "target/" + cls.getSimpleName() + ".png"));
        // A bare file name has no parent, so the PNG goes to the working directory and no folder
        // is made.
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        // The activity is closed only after the PNG is written. An exception thrown earlier skips
        // this teardown.
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first walk of the view tree. A view that is not VISIBLE (INVISIBLE or GONE) is skipped
     * along with its whole subtree, so hidden children are never printed.
     */
    private static void printTexts(View v, Resources res, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                String id = "";
                // Views with NO_ID or id 0 print without a name. An id that has no resource entry,
                // such as one made at runtime, throws NotFoundException, which is caught, so the
                // name is just left off.
                try { if (v.getId() != View.NO_ID && v.getId() != 0) id = "@" + res.getResourceEntryName(v.getId()) + " "; }
                catch (Resources.NotFoundException ignored) { }
                System.out.println("  " + v.getClass().getSimpleName() + " " + id + "\"" + t + "\"");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), res, indent + "  ");
        }
    }
}
