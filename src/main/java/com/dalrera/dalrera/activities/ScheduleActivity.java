/*
 * Shows an advisory's schedule: its status colour, title, airspace type, the time range from the
 * user's temporal filter and a list of its timesheets. The advisory comes from the
 * "DalreRaAdvisory" extra and must carry at least one timesheet, since the first one sets the zone
 * that decides whether a device time zone notice appears. The temporal filter is read once, when
 * the activity is constructed. Any timesheet with d() false switches the screen to grey styling,
 * overriding the status colour. The menu opens the advisory's external link in a browser.
 */
package com.dalrera.dalrera.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ScheduleParentAdapter;
import app.util2.UserPreferences;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.TemporalFilter;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.dalrera.airmapsdk.models.status.timesheet.Timesheet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;

public class ScheduleActivity extends AppCompatActivity {

    @BindView(R.id.schedule_range_text)
    public TextView scheduleRangeTextView;
    @BindView(R.id.schedule_title_text)
    public TextView scheduleTitleTextView;
    @BindView(R.id.schedule_parent_recycler)
    public RecyclerView scheduleParentRecycler;
    @BindView(R.id.schedule_inactive_schedule_activity)
    public TextView scheduleInactiveTextView;
    @BindView(R.id.airspace_type_identifier)
    public TextView airspaceTypeTextView;
    @BindView(R.id.local_timezone_advisory)
    public ConstraintLayout localTimeZoneAdvisory;
    @BindView(R.id.timezone_advisory_text)
    public TextView timeZoneAdvisoryTextView;
    @BindView(R.id.timezone_advisory_image)
    public ImageView timeZoneAdvisoryImageView;

    /**
     * Stays null until onCreate reads the extra; the menu handler dereferences it, so it relies on
     * onCreate having run.
     */
    public DalreRaAdvisory advisory = null;
    public TemporalFilter temporalFilter;

    /**
     * The filter is read at construction, so preference changes made while this screen is open are
     * not seen.
     */
    public ScheduleActivity() {
        temporalFilter = UserPreferences.getTemporalFilter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        ButterKnife.bind(ScheduleActivity.this);
        this.getSupportActionBar().setTitle(R.string.schedule);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        advisory = (DalreRaAdvisory) getIntent().getSerializableExtra("DalreRaAdvisory");

        // Any value other than the four listed falls back to grey.
        switch(advisory.d()) {
            case Red:
                airspaceTypeTextView.setBackgroundColor(getResources().getColor(R.color.status_red));
                break;
            case Orange:
                airspaceTypeTextView.setBackgroundColor(getResources().getColor(R.color.status_orange));
                break;
            case Yellow:
                airspaceTypeTextView.setBackgroundColor(getResources().getColor(R.color.status_yellow));
                break;
            case Green:
                airspaceTypeTextView.setBackgroundColor(getResources().getColor(R.color.status_green));
                break;
            default:
                airspaceTypeTextView.setBackgroundColor(getResources().getColor(R.color.gray));
                break;
        }

        // For NOW, only the four listed durations set the range, and any other leaves the text
        // unchanged. Filter kinds other than NOW and CUSTOM also leave it unchanged.
        switch (temporalFilter.g()) {
            case NOW:
                switch (temporalFilter.d()) {
                    case ONE_HOUR:
                        scheduleRangeTextView.setText(getString(R.string.airspace_filter_view_controller_next_title) +" 1h");
                        break;
                    case FOUR_HOUR:
                        scheduleRangeTextView.setText(getString(R.string.airspace_filter_view_controller_next_title) +" 4h");
                        break;
                    case EIGHT_HOUR:
                        scheduleRangeTextView.setText(getString(R.string.airspace_filter_view_controller_next_title) +" 8h");
                        break;
                    case TWELVE_HOUR:
                        scheduleRangeTextView.setText(getString(R.string.airspace_filter_view_controller_next_title) +" 12h");
                        break;
                }
                break;

            case CUSTOM:
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a zzz");

                scheduleRangeTextView.setTextColor(getResources().getColor(R.color.colorAccent));

                // Both calendars start on the same date from temporalFilter.c(). The start then
                // takes its hour and minute from e() and f(), and the end from a() and b(). For
                // example, e()=9, f()=30, a()=17, b()=0 gives the date, then "9:30 AM" and "5:00
                // PM", each followed by the device's zone name.
                Calendar fromCal = Calendar.getInstance();
                Calendar toCal = Calendar.getInstance();

                fromCal.setTime(temporalFilter.c());
                toCal.setTime(temporalFilter.c());
                fromCal.set(Calendar.HOUR_OF_DAY, temporalFilter.e());
                fromCal.set(Calendar.MINUTE, temporalFilter.f());
                toCal.set(Calendar.HOUR_OF_DAY, temporalFilter.a());
                toCal.set(Calendar.MINUTE, temporalFilter.b());

                scheduleRangeTextView.setText(dateFormat.format(fromCal.getTime()) + ", " + timeFormat.format(fromCal.getTime()) + " - " + timeFormat.format(toCal.getTime()));
                break;
        }

        // Time zone derived from the first timesheet's hour offset
        Timesheet timesheet = advisory.n().get(0);
        // The hour offset is converted to milliseconds, and the first zone ID with that raw offset
        // is taken; an offset of 2 gives 7,200,000 ms.
        DateTimeZone advisoryTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(TimeZone.getAvailableIDs(Long.valueOf(TimeUnit.HOURS.toMillis(timesheet.c().f())).intValue())[0]));

        // When the two zones have the same current offset, the notice's visibility is left untouched.
        long now = System.currentTimeMillis();
        if (advisoryTimeZone.getOffset(now) != DateTimeZone.getDefault().getOffset(now)) {
            localTimeZoneAdvisory.setVisibility(View.VISIBLE);
            timeZoneAdvisoryTextView.setText("Displayed times may differ from your device timezone (" + DateTimeZone.getDefault().getID() + ").");
        }

        // Runs after the status colour switch, so the grey background replaces that colour. The
        // break stops at the first such sheet, because the styling is the same however many there
        // are.
        for (Timesheet sheet : advisory.n()) {
            if (!sheet.d()) {
                airspaceTypeTextView.setBackgroundColor(getResources().getColor(R.color.gray));
                scheduleInactiveTextView.setVisibility(View.VISIBLE);
                localTimeZoneAdvisory.setBackground(getResources().getDrawable(R.drawable.local_advisory_filter_bg_inactive));
                timeZoneAdvisoryTextView.setTextColor(Color.LTGRAY);
                timeZoneAdvisoryImageView.setColorFilter(Color.LTGRAY);
                break;
            }
        }
    
        scheduleTitleTextView.setText(advisory.h());
        // advisory.p().a() is used as a string resource id.
        airspaceTypeTextView.setText(getResources().getString(advisory.p().a()));
        
        
        // The adapter gets the full timesheet list, including the first sheet used for the zone.
        ScheduleParentAdapter adapter = new ScheduleParentAdapter(advisory.n());
        scheduleParentRecycler.setAdapter(adapter);
        
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The decoration applies 10 as raw pixels.
        SpacingItemDecoration decoration = new SpacingItemDecoration(10);
        
        scheduleParentRecycler.setLayoutManager(layout);
        scheduleParentRecycler.addItemDecoration(decoration);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_airspace_schedule, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every selection, this one included, still falls through to super.onOptionsItemSelected.
        if (menuItem.getItemId() == R.id.action_internet_external) {

            if (!TextUtils.isEmpty(advisory.k().d())) {
                String externalLink = advisory.k().d();
                if (!externalLink.toLowerCase().startsWith("http://") && !externalLink.toLowerCase().startsWith("https://")) {
                    externalLink = "http://" + externalLink;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink)));
            } else {
                Toast.makeText(this, "No external link.", Toast.LENGTH_SHORT).show();
            }
        }
    
        return super.onOptionsItemSelected(menuItem);
    }
    
    // Vertical spacing between items, none above the first one
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    
        /**
         * Pixel amount applied above and below each item.
         */
        public int spacing;
    
        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }
    
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
    
            // Without an adapter no offsets are added. With one, each item gets spacing above and
            // below, except the first, whose top stays 0. With spacing 10, neighbours end up 20
            // pixels apart and the list starts flush.
            if (parent.getAdapter() != null) {
                outRect.top = spacing;
                outRect.bottom = spacing;
                int index = parent.getChildAdapterPosition(view);
                if (index == 0) {
                    outRect.top = 0;
                }
            }
        }
    }
}
