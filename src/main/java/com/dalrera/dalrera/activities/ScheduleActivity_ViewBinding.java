/*
 * Connects a ScheduleActivity to the eight views its onCreate styles and fills: the status label,
 * the range and title texts, the timesheet list, the inactive notice, and the time zone notice
 * with its text and icon. The constructor assigns each field from c_2.c, given the root view, a
 * layout id, a field description and the expected class, and unbind clears them all. unbind works
 * only once: it nulls the target reference before the fields, and a second call throws
 * IllegalStateException.
 */
package com.dalrera.dalrera.activities;

import a.c.c_2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

/**
 * Butterknife generated class
 *
 * @see ScheduleActivity
 */
public class ScheduleActivity_ViewBinding implements Unbinder {
    public ScheduleActivity target;

    /**
     * Annotated for the UI thread; ScheduleActivity.onCreate calls ButterKnife.bind before using
     * any of these fields.
     */
    @UiThread
    public ScheduleActivity_ViewBinding(ScheduleActivity target, View source) {
        this.target = target;

        target.airspaceTypeTextView = c_2.c(source, R.id.airspace_type_identifier, "field 'airspaceTypeTextView'", TextView.class);
        target.scheduleRangeTextView = c_2.c(source, R.id.schedule_range_text, "field 'scheduleRangeTextView'", TextView.class);
        target.scheduleTitleTextView = c_2.c(source, R.id.schedule_title_text, "field 'scheduleTitleTextView'", TextView.class);
        target.scheduleParentRecycler = c_2.c(source, R.id.schedule_parent_recycler, "field 'scheduleParentRecycler'", RecyclerView.class);
        target.scheduleInactiveTextView = c_2.c(source, R.id.schedule_inactive_schedule_activity, "field 'scheduleInactiveTextView'", TextView.class);
        target.localTimeZoneAdvisory = c_2.c(source, R.id.local_timezone_advisory, "field 'localTimeZoneAdvisory'", ConstraintLayout.class);
        target.timeZoneAdvisoryTextView = c_2.c(source, R.id.timezone_advisory_text, "field 'timeZoneAdvisoryTextView'", TextView.class);
        target.timeZoneAdvisoryImageView = c_2.c(source, R.id.timezone_advisory_image, "field 'timeZoneAdvisoryImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // These are the same eight fields the constructor sets; a new binding needs a line in both
        // places.
        target.airspaceTypeTextView = null;
        target.scheduleRangeTextView = null;
        target.scheduleTitleTextView = null;
        target.scheduleParentRecycler = null;
        target.scheduleInactiveTextView = null;
        target.localTimeZoneAdvisory = null;
        target.timeZoneAdvisoryTextView = null;
        target.timeZoneAdvisoryImageView = null;
    }
}
