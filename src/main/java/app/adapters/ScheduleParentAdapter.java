/*
 * Shows one row per Timesheet: a date-range header and a nested RecyclerView whose own adapter
 * holds one ScheduleDayTime built from the timesheet. Binding derives a time zone from the
 * timesheet's hour offset and builds two times in that zone. It formats them with the zone's short
 * name and spaces the nested rows with SpacingDecoration.
 */
package app.adapters;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.status.timesheet.Timesheet;

import app.util2.ScheduleDayTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ScheduleParentAdapter extends RecyclerView.Adapter<ScheduleParentAdapter.ParentViewHolder> {

    /**
     * Replaced with a new list on every bind, so it holds only the last bound row's entry; each
     * child adapter keeps its own list.
     */
    public ArrayList<ScheduleDayTime> childItems;

    public List<Timesheet> timesheets;

    public ScheduleParentAdapter(List<Timesheet> timesheets){
        this.timesheets = timesheets;
    }

    @Override
    public void onBindViewHolder(@NonNull ParentViewHolder parentViewHolder, int i) {
        Timesheet timesheet = timesheets.get(i);

        TextView dateView = parentViewHolder.dateRangeView;

        m.a.a_2.i("blaj");
        m.a.a_2.i(timesheet.toString());

        // Writes four integers from the c().e() and c().d() parts as "a/b - c/d"; e.g. 3, 14, 3
        // and 20 give "3/14 - 3/20".
        String date = String.format("%d/%d - %d/%d", timesheet.c().e().c().d(),
                timesheet.c().e().c().c(), timesheet.c().d().c().d(),
                timesheet.c().d().c().c());

        dateView.setText(date);

        childItems = new ArrayList<>();
        String day = timesheet.c().c().c();
        // TimeZone.getAvailableIDs takes a raw offset in milliseconds, so the f() hours are
        // converted; e.g. -5 gives -18,000,000.
        int minutes = Long.valueOf(TimeUnit.HOURS.toMillis(timesheet.c().f())).intValue();
        String[] ids = TimeZone.getAvailableIDs(minutes);
        m.a.a_2.i(Arrays.toString(ids));

        // Uses the first zone ID with that raw offset; if none has it, the empty array makes
        // ids[0] throw ArrayIndexOutOfBoundsException.
        TimeZone zone = TimeZone.getTimeZone(ids[0]);
        DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(zone);

        // The fixed day only carries the hour and minute, since the formatter below prints no
        // date; e.g. hour 14, minute 30 prints as 2:30PM.
        DateTime dateTime1 = new DateTime(2000, 1, 1, timesheet.c().e().d().c(), timesheet.c().e().d().d(), 0, 0,
                dateTimeZone);

        DateTime dateTime2 = new DateTime(2000, 1, 1, timesheet.c().d().d().c(), timesheet.c().d().d().d(), 0, 0,
                dateTimeZone);

        // Both formatters use the zone the DateTimes were built in, so the wall-clock hour and
        // minute print back unchanged.
        SimpleDateFormat ft = new SimpleDateFormat("h:mma");
        SimpleDateFormat timeZone = new SimpleDateFormat("zzz");
        timeZone.setTimeZone(zone);
        ft.setTimeZone(zone);

        m.a.a_2.i("dateTime1: " + dateTime1);
        m.a.a_2.i("dateTime2: " + dateTime2);

        // Produces e.g. "9:00AM - 5:00PM" followed by the zone's short name for dateTime1.
        String times = "" + ft.format(dateTime1.toDate()) + " - " + ft.format(dateTime2.toDate()) + " "
                 + timeZone.format(dateTime1.toDate());
        childItems.add(new ScheduleDayTime(day, times));

        ScheduleChildAdapter childAdapter = new ScheduleChildAdapter(childItems);
        parentViewHolder.timeRecycler.setAdapter(childAdapter);

        // A new layout manager is set on each bind, replacing the one a reused holder had.
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentViewHolder.itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        SpacingDecoration decoration = new SpacingDecoration(10);
        parentViewHolder.timeRecycler.setLayoutManager(layoutManager);
        // A recycled holder already carries its decoration
        if (parentViewHolder.timeRecycler.getItemDecorationCount() == 0) {
            parentViewHolder.timeRecycler.addItemDecoration(decoration);
        }
    }

    @Override
    @NonNull
    public ParentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_schedule_parent, viewGroup, false);
        return new ParentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return timesheets.size();
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder {

        public TextView dateRangeView;
        public RecyclerView timeRecycler;

        public ParentViewHolder(@NonNull View itemView) {
            super(itemView);

            dateRangeView = itemView.findViewById(R.id.dateRangeView);
            timeRecycler = itemView.findViewById(R.id.schedule_time_recycler);
        }
    }

    /**
     * Adds spacing pixels above and below each row except the first row's top, so with 10 adjacent
     * rows sit 20 pixels apart and the list starts flush.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            RecyclerView.Adapter adapter = parent.getAdapter();

            // Without an adapter the offsets stay as the superclass left them.
            if (adapter != null) {
                outRect.top = spacing;
                outRect.bottom = spacing;

                int position = parent.getChildAdapterPosition(view);

                if (position == 0) {
                    outRect.top = 0;
                }
            }

        }
    }
}
