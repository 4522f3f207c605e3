/*
 * Single-choice list of time labels. The selected index lives in the adapter and starts at 1, and
 * binding draws the selected or plain border. A click highlights the row, redraws the previously
 * selected one and records the new index. When the host is FilterByScheduleActivity, the click
 * also shows or hides its custom time layout.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.FilterByScheduleActivity;

import java.util.List;

public class TimeFilterAdapter extends RecyclerView.Adapter<TimeFilterAdapter.TimeViewHolder> {
    public Context context;
    public List<String> times;

    /**
     * When true, every click in the host screen shows the custom time layout, whatever row was
     * picked.
     */
    public boolean anyDay = false;

    public void setAnyDay(boolean anyDay) {
        this.anyDay = anyDay;
    }
    /**
     * Starts at 1, so the second row is drawn selected before any click.
     */
    public int selectedPosition = 1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull TimeViewHolder viewHolder, int i) {
        viewHolder.bind(times.get(i));
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public TimeFilterAdapter(Context context, List<String> times) {
        this.times = times;
        this.context = context;
    }

    @Override
    @NonNull
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filter_time, viewGroup, false);
        return new TimeViewHolder(root);
    }

    /**
     * The selected index is kept, so after a swap it may point at a different label or past the
     * end of the new list.
     */
    public void setTimes(List<String> times) {
        this.times = times;

        notifyDataSetChanged();
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView label;

        public TimeViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.filter_time_selection);
            container = itemView;
        }

        public void bind(String time) {
            if (selectedPosition == getAdapterPosition()) {
                container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_schedule_item_selected_border));
            } else {
                container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_schedule_item_border));
            }
            label.setText(time);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked row is highlighted directly; the old row only loses its border
                    // through the notifyItemChanged rebind.
                    container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_schedule_item_selected_border));
                    if (selectedPosition != getAdapterPosition()) {
                        // Notify before overwriting the index, so the old position is the one
                        // redrawn, and its rebind then sees it as unselected.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                    }

                    if (context instanceof FilterByScheduleActivity) {
                        // Position 4 or anyDay shows the custom layout and resets its time to now;
                        // any other choice hides it.
                        if (selectedPosition == 4 || anyDay) {
                            ((FilterByScheduleActivity) context).showCustomTimeLayout();
                            ((FilterByScheduleActivity) context).resetTimeToNow();
                        } else {
                            ((FilterByScheduleActivity) context).hideCustomTimeLayout();
                        }
                    }
                }
            });
        }
    }
}
