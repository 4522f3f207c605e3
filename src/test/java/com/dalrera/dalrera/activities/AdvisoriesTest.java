/*
 * Drives the main screen under Robolectric at a fixed heliport location. It checks which
 * advisories the command center lists for time windows picked on the schedule filter screen, that
 * a picked window is still applied after a new start, and what the tapped-airspace list and its
 * follow-on screens show. start builds the activity and moves the map, filterTo walks the filter
 * screen and hands its result back to the main activity, and texts and row bind adapter rows
 * directly, so assertions see every row and not just the laid-out ones. idle mixes looper idling
 * with real sleeps.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.CommandCenterFragment;
import com.dalrera.dalrera.views.CompleteRecyclerView;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AdvisoriesTest {

    private static final long HOUR = 60 * 60 * 1000L;
    /** The day after tomorrow, 00:00 UTC: the Oracle Park TFR is active there 01:00-07:00 UTC. */
    private static final long DAY = (System.currentTimeMillis() / (24 * HOUR) + 2) * 24 * HOUR;
    /**
     * Camera target for every start, at zoom 13. The third test taps this point, and the list it
     * opens holds both the stadium TFR and the heliport.
     */
    private static final LatLng HELIPORT = new LatLng(37.7677, -122.3905);

    /**
     * Both fields are replaced by each start, so a second start in one test is read through the
     * new activity.
     */
    private MainActivity main;
    private CommandCenterFragment commandCenter;

    private void start() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        commandCenter = main.getCommandCenterFragment();
        // The first idle lets the activity set up its fragment before the camera moves. The second
        // idle runs the work the move posts.
        main.getMapView().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(HELIPORT, 13));
        idle();
    }

    /**
     * Each of the 20 rounds runs what is queued on the main looper, then sleeps 20 ms so work on
     * other threads can post its results. That comes to about 400 ms of real time per call.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Picks the local hour that holds the instant on the filter screen opened by the filter button. */
    private void filterTo(long instant) throws InterruptedException {
        // The calendar uses the default time zone, so the hour picked on the screen is a local
        // hour. The Berlin test depends on this.
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(instant);
        // The screen takes dates of this year only
        assumeTrue(local.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR));
        commandCenter.advisoriesFilterButton.performClick();
        ShadowActivity.IntentForResult started;
        // Skips other started activities until the one with request code 21.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode != 21);
        FilterByScheduleActivity filter = Robolectric.buildActivity(FilterByScheduleActivity.class, started.intent).setup().get();

        filter.dateHolder.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        filter.recyclerView.getChildAt(0).performClick();
        // A window from hh:00 to hh:59 covers the whole local hour that holds the instant. With
        // DAY + 3 h, that is 03:00 UTC, and in Berlin at UTC+1 the window is 04:00-04:59.
        pickTime(filter.startTimeTextView, local.get(Calendar.HOUR_OF_DAY), 0);
        pickTime(filter.endTimeTextView, local.get(Calendar.HOUR_OF_DAY), 59);
        filter.applyFiltersButton.performClick();

        assertEquals(3434, shadowOf(filter).getResultCode());
        // Delivering the result with the same intent lets the main activity match it to the
        // request it made.
        shadowOf(main).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();
    }

    private static void pickTime(TextView field, int hour, int minute) throws InterruptedException {
        field.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Binds every row of the list and gives the texts of the views with the ids, in order. */
    @SuppressWarnings("unchecked")
    private static List<String> texts(RecyclerView list, int... ids) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            for (int id : ids) {
                TextView text = row(list, i).findViewById(id);
                if (text != null) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static android.view.View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Passing the position's view type gives header rows and advisory rows their own layouts.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private List<String> advisoryRows() {
        return texts(commandCenter.pageAdapter.getAdvisoriesRecycler(), R.id.title_text_view, R.id.section_title_text_view);
    }

    @Test
    public void twoWindowsPickedOnTheFilterScreenListTheAdvisoriesActiveInEach() throws InterruptedException {
        start();
        // 03:00 UTC lies inside the TFR's 01:00-07:00 UTC window, so both sections are listed.
        filterTo(DAY + 3 * HOUR);
        assertEquals(Arrays.asList("Temporary Flight Restriction", "Stadium TFR Oracle Park",
                "Heliport", "UCSF Mission Bay Heliport"), advisoryRows());

        // 15:00 UTC is outside the TFR window, so only the heliport section remains.
        filterTo(DAY + 15 * HOUR);
        assertEquals(Arrays.asList("Heliport", "UCSF Mission Bay Heliport"), advisoryRows());
    }

    @Test
    public void aWindowPickedInAZoneThatDateCannotParseIsAppliedAndKeptForTheNextStart() throws InterruptedException {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole JVM, so the finally block restores it for later
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            start();
            filterTo(DAY + 3 * HOUR);
            List<String> rows = Arrays.asList("Temporary Flight Restriction", "Stadium TFR Oracle Park",
                    "Heliport", "UCSF Mission Bay Heliport");
            assertEquals(rows, advisoryRows());
            // The second start does not call filterTo. The same rows show that the earlier window
            // is still in force.
            start();
            assertEquals(rows, advisoryRows());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tappedAirspaceShowsItsAdvisoriesAndARowItsScheduleOrDetails() throws InterruptedException {
        start();
        filterTo(DAY + 3 * HOUR);
        main.currentMap().notifyMapClick(HELIPORT);
        idle();
        CompleteRecyclerView selected = main.findViewById(R.id.complete_recycler_view);
        // The TFR row tells its next period from now
        long tfrStart = System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR) + HOUR;
        // Example: at 09:30 UTC, today's period of 01:00-07:00 UTC is over, so the expected row
        // shows tomorrow's 01:00.
        if (System.currentTimeMillis() >= tfrStart + 6 * HOUR) {
            tfrStart += 24 * HOUR;
        }
        // A period starting today shows only times, and one on another day adds month and day.
        // SimpleDateFormat formats in the default zone.
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.isToday(tfrStart) ? "h:mm a" : "MMM d h:mm a");
        assertEquals(Arrays.asList("Stadium TFR Oracle Park",
                format.format(tfrStart) + " - " + format.format(tfrStart + 6 * HOUR),
                "UCSF Mission Bay Heliport", "+1 415-555-0172"),
                texts(selected.getRecycler(), R.id.title_text_view, R.id.info_text_view));

        // The TFR row of the command center opens its schedule, the heliport row its details
        RecyclerView advisories = commandCenter.pageAdapter.getAdvisoriesRecycler();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Position 1 is the TFR row, following the order asserted by advisoryRows. The queue was
        // drained just before this, so the next started activity is the one this click opens.
        row(advisories, 1).performClick();
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Stadium TFR Oracle Park", schedule.scheduleTitleTextView.getText().toString());
        assertEquals(Arrays.asList("1/1 - 12/31"), texts(schedule.scheduleParentRecycler, R.id.dateRangeView));
        RecyclerView times = schedule.scheduleParentRecycler.getChildAt(0).findViewById(R.id.schedule_time_recycler);
        // 01:00-07:00 UTC is 5:00PM-11:00PM at UTC−8 (PST).
        assertEquals(Arrays.asList("Daily", "5:00PM - 11:00PM PST"), texts(times, R.id.schedule_child_date, R.id.schedule_child_time));
        shadowOf(schedule).clickMenuItem(R.id.action_internet_external);
        Intent link = shadowOf(schedule).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://tfr.example/stadium/oracle-park", link.getDataString());

        // Position 3 is the heliport row.
        row(advisories, 3).performClick();
        AdvisoryDetailsActivity details = Robolectric.buildActivity(AdvisoryDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("UCSF Mission Bay Heliport", "Heliport", "Stadium TFR Oracle Park", "Temporary Flight Restriction"),
                texts(details.recyclerView, android.R.id.text1, android.R.id.text2));
    }
}
