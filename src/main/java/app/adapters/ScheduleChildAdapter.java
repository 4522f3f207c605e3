/*
 * Lists ScheduleDayTime entries as rows, showing each entry's day and times in the two TextViews
 * of the item_schedule_child layout.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.dalrera.R;

import app.util2.ScheduleDayTime;

import java.util.List;

public class ScheduleChildAdapter extends RecyclerView.Adapter<ScheduleChildAdapter.ChildViewHolder> {

    public List<ScheduleDayTime> items;

    public ScheduleChildAdapter(List<ScheduleDayTime> dayTimes) {
        // Keeps the caller's list rather than a copy, so later changes to it show only after the
        // caller notifies this adapter.
        this.items = dayTimes;
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder childViewHolder, int i) {
        // Position i indexes the list directly; there is no header row.
        ScheduleDayTime dayTime = items.get(i);
        childViewHolder.dateView.setText(dayTime.getDay());
        childViewHolder.timeView.setText(dayTime.getTimes());
    }

    @Override
    @NonNull
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_schedule_child, viewGroup, false);
        return new ChildViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two TextViews once per inflated row so binding only sets their text.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView timeView;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.schedule_child_date);
            timeView = itemView.findViewById(R.id.schedule_child_time);
        }
    }
}
