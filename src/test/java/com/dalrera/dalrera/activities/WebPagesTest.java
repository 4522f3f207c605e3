/*
 * Checks that each informational page opens with the right title and address: About and FAQ from
 * the drawer as separate web activities, and system status, privacy and terms from the settings as
 * a web fragment placed over the settings screen. Both helpers return the title and the URL the
 * page's WebView last loaded joined by a space, so one comparison checks both.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void aboutFaqStatusPrivacyAndTermsOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops activities started during setup, so the next started activity is the page the
        // drawer opens.
        shadowOf(main).clearNextStartedActivities();
        assertEquals("About https://www.dalrera.example/about", openFromDrawer(main, R.id.nav_about));
        assertEquals("FAQ https://www.dalrera.example/faq", openFromDrawer(main, R.id.nav_faq));

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The settings activity is built from the intent the drawer started, as Robolectric does
        // not launch it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);
        assertEquals("System Status https://status.dalrera.example",
                openFromSettings(settings, fragment, R.string.settings_key_system_status));
        assertEquals("Privacy Policy https://www.dalrera.example/privacy",
                openFromSettings(settings, fragment, R.string.settings_key_privacy_policy));
        assertEquals("Terms and Conditions https://www.dalrera.example/terms",
                openFromSettings(settings, fragment, R.string.settings_key_terms_conditions));
    }

    /** The title and the address the page's WebView was asked to load. */
    private static String openFromDrawer(MainActivity main, int item) {
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        return web.getSupportActionBar().getTitle() + " " + shadowOf(web.webView).getLastLoadedUrl();
    }

    /** Opens the page over the settings, reads it and closes it again. */
    private static String openFromSettings(SettingsActivity settings, PreferenceFragmentCompat fragment, int key) {
        fragment.findPreference(settings.getString(key)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Settings pages appear as a fragment in the activity's content root rather than as a new
        // activity.
        WebFragment web = (WebFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        String page = web.toolbar.getTitle() + " " + shadowOf(web.webView).getLastLoadedUrl();
        // The toolbar's last child is clicked to close the page; after idling, the fragment's
        // webView field must be null, which is taken as the page being closed before the next one
        // opens.
        web.toolbar.getChildAt(web.toolbar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web.webView);
        return page;
    }
}
