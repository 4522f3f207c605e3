/*
 * Robolectric tests of the command center fragment in MainActivity: each test moves the map
 * camera, lets the main looper and background threads run, then checks the advisories list, tab
 * badge, status tint, weather, place name, ruleset chips and rules tab. start builds the activity
 * and finds the fragment; the helpers use the activity and commandCenter fields it sets, so it
 * must come first, and calling it again replaces both. Advisory rows are read by binding every
 * adapter position into a fresh view holder, and time filters are applied by answering the
 * FilterByScheduleActivity request. await polls for values that other threads bring to the main
 * looper.
 */
package com.dalrera.dalrera.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.FilterByScheduleActivity;
import com.dalrera.dalrera.activities.MainActivity;
import com.dalrera.dalrera.activities.ScheduleActivity;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.util2.UserPreferences;

@RunWith(RobolectricTestRunner.class)
public class CommandCenterFragmentTest {

    /**
     * One hour in milliseconds, 3,600,000, used for day and hour offsets from a UTC midnight.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private MainActivity activity;
    private CommandCenterFragment commandCenter;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the fragment transaction run before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        commandCenter = (CommandCenterFragment) activity.getSupportFragmentManager().findFragmentByTag(CommandCenterFragment.TAG);
    }

    /**
     * Moves the map as a pan does. The area's answers come on the main looper; weather and place
     * name follow the camera after its 750 ms throttle and a geocoder lookup on another thread.
     */
    private void moveTo(double latitude, double longitude, double zoom) throws InterruptedException {
        activity.getMapView().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        idle();
    }

    /** Waits, up to ten seconds, for what a background thread brings to the main looper. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition, then, before the deadline, idles the main looper and sleeps 50 ms
        // before checking again; it returns false once ten seconds of wall time pass with the
        // condition still false.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /**
     * Forty rounds of idle and a 50 ms sleep give background threads about two seconds of real
     * time to post work; the last idle runs what they posted during the final sleep.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The advisories tab as shown: type titles and advisory names, in order. */
    private List<String> advisoryRows() {
        // A type header row has a section title and an advisory row has a title; each row is taken
        // by whichever of the two it has.
        return rowTexts(commandCenter.pageAdapter.getAdvisoriesRecycler(), R.id.title_text_view, R.id.section_title_text_view);
    }

    @SuppressWarnings("unchecked")
    private static List<String> rowTexts(RecyclerView list, int... textIds) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            for (int id : textIds) {
                TextView text = holder.itemView.findViewById(id);
                if (text != null) {
                    rows.add(text.getText().toString());
                    break;
                }
            }
        }
        return rows;
    }

    /**
     * Tab 1 is the advisories tab; a hidden badge gives null, so an expected count fails when the
     * badge is not shown.
     */
    private String badge() {
        TextView badge = commandCenter.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.badge_text_view);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /**
     * The button's tint must be a MULTIPLY filter of the given color resource.
     */
    private void assertStatus(int colorRes) {
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(activity, colorRes), PorterDuff.Mode.MULTIPLY),
                commandCenter.advisoriesButton.getColorFilter());
    }

    /** Opens the time filter from the command center and has it answer with the result. */
    private void filterByTime(int resultCode, Intent result) throws InterruptedException {
        // Other started activities are skipped until the time filter screen; if none was started,
        // the null result throws.
        commandCenter.advisoriesFilterButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started;
        do {
            started = shadow.getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getClassName().equals(FilterByScheduleActivity.class.getName()));
        // The result goes back under the filter screen's own request intent, and idle then lets
        // the map area be queried again.
        shadow.receiveResult(started.intent, resultCode, result);
        idle();
    }

    /** The filter screen's answer for a custom window: the local hour that holds the instant. */
    private static Intent customWindow(long instantInWindow) {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(instantInWindow);
        int hour = local.get(Calendar.HOUR_OF_DAY);
        return new Intent().putExtra("selected_date", new Date(instantInWindow).toString())
                .putExtra("start_hour", hour).putExtra("start_minute", 0)
                .putExtra("end_hour", hour).putExtra("end_minute", 59)
                .putExtra("inactive", true);
    }

    private TextView tag(int position) {
        return commandCenter.missionTagRecyclerView.getRecycler().getChildAt(position).findViewById(R.id.mission_text_view);
    }

    @Test
    public void commandCenterShowsStatusAdvisoriesWeatherAndPlaceOfTheMapArea() throws InterruptedException {
        start();
        Address sanBruno = new Address(Locale.US);
        sanBruno.setLocality("San Bruno");
        sanBruno.setAdminArea("California");
        // Stubbing the fragment's geocoder makes every reverse lookup return San Bruno,
        // California, which the later zoomed-out check reuses for its region name.
        Geocoder geocoder = ReflectionHelpers.getField(commandCenter.locationNameResolver, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(sanBruno));

        // Over San Francisco's airport: its airport and class B advisories, orange
        moveTo(37.6213, -122.3790, 13);
        // Type titles come before their advisories, so four rows hold two advisories.
        assertEquals(Arrays.asList("Airport", "San Francisco International Airport",
                "Controlled Airspace", "San Francisco Class B"), advisoryRows());
        assertEquals("2", badge());
        assertStatus(R.color.status_orange);
        assertEquals(View.GONE, commandCenter.unsupportedJurisdictionLayout.getVisibility());
        // Weather arrives on another thread, so it is polled; the pattern takes a temperature in
        // °F with an optional minus and a wind speed or range such as 5-12 mph.
        assertTrue(await(() -> commandCenter.weatherTextView.getText().toString().matches("-?\\d+ °F \\d+(-\\d+)? mph")));
        assertTrue(await(() -> commandCenter.welcomeTextView.getText().toString().equals("San Bruno, California")));
        // Degrees, minutes and seconds with the fraction dropped: 0.6213° × 60 = 37.278′, and
        // 0.278′ × 60 = 16.68″, shown as 16″; for the longitude, 0.379 × 60 = 22.74′, and 0.74 ×
        // 60 = 44.4″.
        assertEquals("37°37'16\" N  122°22'44\" W", commandCenter.locationCoordinatesTextView.getText().toString());

        // The advisories button turns the pager to page 1, the tab whose badge is read above.
        commandCenter.advisoriesButton.performClick();
        assertEquals(1, commandCenter.commandCenterViewPager.getCurrentItem());

        // A long click copies the shown coordinates unchanged and confirms with a toast.
        commandCenter.locationCoordinatesTextView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("37°37'16\" N  122°22'44\" W", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Coordinates copied", ShadowToast.getTextOfLatestToast());

        // Over a Berlin power plant: another list, yellow, and Germany's rules are not available
        moveTo(52.5337, 13.2447, 13);
        assertEquals(Arrays.asList("Power Plant", "Heizkraftwerk Reuter West"), advisoryRows());
        assertEquals("1", badge());
        assertStatus(R.color.status_yellow);
        assertEquals(View.VISIBLE, commandCenter.unsupportedJurisdictionLayout.getVisibility());
        assertEquals("Rules are not available for some areas (Germany)", commandCenter.unsupportedJurisdictionText.getText().toString());

        // Zoomed out below 9: no weather; the place name is the region's
        moveTo(52.5337, 13.2447, 8);
        // Weather and place name both come later, so they are polled rather than read once.
        assertTrue(await(() -> commandCenter.weatherTextView.getText().toString().isEmpty()));
        assertTrue(await(() -> commandCenter.welcomeTextView.getText().toString().equals("California")));
    }

    @Test
    public void rulesetChipsSelectAndDeselectRulesetsShowTheirRulesAndFilterTheMap() throws InterruptedException {
        start();
        // Oracle Park: the heliport falls under the optional Part 107 and Recreational rulesets
        moveTo(37.7786, -122.3893, 13);
        // Two optional chips and one Required chip for the mandatory ruleset.
        assertEquals(3, commandCenter.missionTagRecyclerView.getRecycler().getChildCount());
        assertEquals("Part 107", tag(0).getText().toString());
        assertEquals("Recreational", tag(1).getText().toString());
        assertEquals("Required", tag(2).getText().toString());
        assertTrue(advisoryRows().contains("UCSF Mission Bay Heliport"));

        // Tapping a chip points at its ruleset in the rules tab
        RecyclerView rulesets = commandCenter.pageAdapter.getRulesetsRecycler();
        ((View) tag(0).getParent()).performClick();
        // Runs the looper tasks due within 100 ms; child 2 of the rules tab is Part 107, after the
        // country header and the TFR row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccentTranslucent),
                ((ColorDrawable) rulesets.getChildAt(2).getBackground()).getColor());

        // Deselecting both optional chips leaves the status request with the required TFR ruleset
        ((View) tag(0).getParent()).findViewById(R.id.remove_button).performClick();
        // With Part 107 removed, the Recreational chip moves to position 0.
        idle();
        assertEquals("Recreational", tag(0).getText().toString());
        assertTrue(advisoryRows().contains("UCSF Mission Bay Heliport"));
        ((View) tag(0).getParent()).findViewById(R.id.remove_button).performClick();
        idle();
        // Only the Required chip is left, and the heliport advisory goes with the optional
        // rulesets.
        assertEquals(1, commandCenter.missionTagAdapter.getItemCount());
        assertFalse(advisoryRows().contains("UCSF Mission Bay Heliport"));
        // The map keeps only the required TFR ruleset, and both removed ids are stored as
        // unpreferred.
        assertEquals(Arrays.asList("usa_tfr"), idsOf(activity.getMapView().getSelectedRulesets()));
        assertEquals(new HashSet<>(Arrays.asList("usa_part_107", "usa_recreational")), UserPreferences.getUnpreferredRulesets());

        // Selecting Recreational again in the rules tab
        assertEquals(Arrays.asList("United States", "US Temporary Flight Restrictions", "US Part 107 (commercial flights)",
                "US Recreational Flyers"), rowTexts(rulesets, R.id.section_title_text_view, R.id.rule_name_text_view));
        // Child 3 is the Recreational row, after the header, TFR and Part 107 rows.
        rulesets.getChildAt(3).performClick();
        idle();
        assertEquals("Recreational", tag(0).getText().toString());
        assertTrue(advisoryRows().contains("UCSF Mission Bay Heliport"));
        assertTrue(UserPreferences.getPreferredRulesets().contains("usa_recreational"));

        // Its info button fetches its rules into the info panel
        rulesets.getChildAt(3).findViewById(R.id.info_button).performClick();
        idle();
        assertEquals(View.VISIBLE, commandCenter.infoPanelView.getVisibility());
        assertEquals("US Recreational Flyers", commandCenter.rulesetNameTextView.getText().toString());
        // Four rules are loaded for Recreational into the info panel.
        assertEquals(4, commandCenter.rulesAdapter.getItemCount());
        assertEquals("Fly at or below 400 feet (122 m) above ground level.", commandCenter.rulesAdapter.getRule(0).f());

        // Where no ruleset is required there is no Required chip
        moveTo(37.6213, -122.3790, 13);
        // At the airport only the chosen Recreational chip shows, with no Required chip.
        assertEquals(1, commandCenter.missionTagAdapter.getItemCount());
        assertEquals("Recreational", tag(0).getText().toString());

        // The choice is stored: the next start applies it
        start();
        moveTo(37.6213, -122.3790, 13);
        assertEquals(Arrays.asList("usa_recreational"), idsOf(activity.getMapView().getSelectedRulesets()));
    }

    @Test
    public void tappingAnotherPickOneRulesetReplacesTheAppliedOneOnTheMapAndInThePreferences() throws InterruptedException {
        start();
        // A model flying field: of its two pick-one flight modes the first listed applies
        moveTo(34.1780, -118.4880, 13);
        // Two optional chips plus the chip of the first-listed pick-one mode at position 2.
        assertEquals(3, commandCenter.missionTagAdapter.getItemCount());
        assertEquals("Line of Sight", tag(2).getText().toString());
        assertEquals(Arrays.asList("usa_part_107", "usa_recreational", "usa_field_line_of_sight"),
                idsOf(activity.getMapView().getSelectedRulesets()));

        // Its chip cannot be removed: the drop-down points at it in the rules tab
        RecyclerView rulesets = commandCenter.pageAdapter.getRulesetsRecycler();
        ((View) tag(2).getParent()).findViewById(R.id.remove_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccentTranslucent),
                ((ColorDrawable) rulesets.getChildAt(1).getBackground()).getColor());
        assertEquals(Arrays.asList("United States", "US Model Field: Line of Sight Flights", "US Model Field: FPV Flights",
                "US Part 107 (commercial flights)", "US Recreational Flyers"),
                rowTexts(rulesets, R.id.section_title_text_view, R.id.rule_name_text_view));

        // Tapping the applied one keeps it; tapping the other replaces it
        rulesets.getChildAt(1).performClick();
        idle();
        assertEquals("Line of Sight", tag(2).getText().toString());
        // Row 2, FPV, replaces Line of Sight in the chip, the map selection and the stored
        // preferences.
        rulesets.getChildAt(2).performClick();
        idle();
        assertEquals(3, commandCenter.missionTagAdapter.getItemCount());
        assertEquals("FPV", tag(2).getText().toString());
        assertEquals(Arrays.asList("usa_part_107", "usa_recreational", "usa_field_fpv"),
                idsOf(activity.getMapView().getSelectedRulesets()));
        assertTrue(UserPreferences.getPreferredRulesets().contains("usa_field_fpv"));
        assertFalse(UserPreferences.getPreferredRulesets().contains("usa_field_line_of_sight"));
    }

    /**
     * Keeps the map's order, so the lists can be compared in order.
     */
    private static List<String> idsOf(List<DalreRaRuleset> rulesets) {
        List<String> ids = new ArrayList<>();
        for (DalreRaRuleset ruleset : rulesets) {
            ids.add(ruleset.getId());
        }
        return ids;
    }

    @Test
    public void advisoriesAreGroupedMostSevereFirstAndTheTfrListedOnlyInsideItsSchedule() throws InterruptedException {
        start();
        // Integer division drops the part of the current UTC day, so the value is that day's 00:00
        // UTC.
        long midnightUtc = System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR);
        // The Oracle Park TFR is active 17:00-23:00 at UTC-8, i.e. 01:00-07:00 UTC
        filterByTime(3434, customWindow(midnightUtc + 2 * 24 * HOUR + 3 * HOUR));
        // At zoom 10 the area takes in the stadium, park, airport, class B airspace and heliport.
        moveTo(37.715, -122.41, 10);
        assertEquals(Arrays.asList("Temporary Flight Restriction", "Stadium TFR Oracle Park",
                "National Park", "Golden Gate National Recreation Area (Presidio)",
                "Airport", "San Francisco International Airport",
                "Controlled Airspace", "San Francisco Class B",
                "Heliport", "UCSF Mission Bay Heliport"), advisoryRows());
        assertEquals("5", badge());
        assertStatus(R.color.status_red);

        // 15:00 UTC is outside the TFR window, so its advisory drops out and the badge falls from
        // 5 to 4.
        filterByTime(3434, customWindow(midnightUtc + 2 * 24 * HOUR + 15 * HOUR));
        assertFalse(advisoryRows().contains("Stadium TFR Oracle Park"));
        assertEquals("4", badge());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inactiveAirspaceHiddenOnRequestIsCountedInASnackbar() throws InterruptedException {
        start();
        // Levi's Stadium has a day TFR (06:00-18:00) and a night TFR (18:00-06:00): in the next
        // 12 hours both apply, and exactly one of them is not active now
        filterByTime(3333, new Intent().putExtra("inactive", false));
        moveTo(37.4033, -121.9694, 13);
        List<String> rows = advisoryRows();
        // One type header and one advisory are left; the snackbar counts the other TFR, which was
        // hidden.
        assertEquals(2, rows.size());
        assertEquals("Temporary Flight Restriction", rows.get(0));
        assertEquals("1", badge());
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Number of hidden airspaces: 1", snackbar.getText().toString());

        // Neither stadium TFR has a link: its schedule's link item says so
        RecyclerView list = commandCenter.pageAdapter.getAdvisoriesRecycler();
        // Position 1 is the advisory under the header at position 0.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, 1);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        holder.itemView.performClick();
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The schedule screen's external-link menu item finds no link and shows a toast.
        shadowOf(schedule).clickMenuItem(R.id.action_internet_external);
        assertEquals("No external link.", ShadowToast.getTextOfLatestToast());
    }
}
