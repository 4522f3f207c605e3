/*
 * Flattens an ordered map into one row list, so a single RecyclerView shows titles and advisories
 * together. A row's class, not its position, picks its view type, layout and binding. An
 * advisory's click reads the row list at the moment of the tap, so it follows later setAdvisories
 * calls.
 */
package modules.core.sdk.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.dalrera.airmapsdk.networking.services.MappingService;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.AdvisoryDetailsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The advisories of an area grouped by airspace type, in the map's order: a title row per type,
 * then a row per advisory with its colour and name. Tapping an advisory that has a schedule opens
 * the schedule screen (the given intent, with the advisory as "DalreRaAdvisory"), any other its
 * details screen with all the advisories.
 */
public class AdvisoriesAdapter extends RecyclerView.Adapter<AdvisoriesAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ADVISORY = 1;

    public final Intent scheduleIntent;
    /** Title rows are MappingService.DalreRaAirspaceType items, advisory rows DalreRaAdvisory. */
    private final List<Object> rows = new ArrayList<>();

    public AdvisoriesAdapter(LinkedHashMap<MappingService.DalreRaAirspaceType, List<DalreRaAdvisory>> advisories, Intent scheduleIntent) {
        this.scheduleIntent = scheduleIntent;
        setAdvisories(advisories);
    }

    /** Replaces the list; null empties it. */
    public void setAdvisories(LinkedHashMap<MappingService.DalreRaAirspaceType, List<DalreRaAdvisory>> advisories) {
        rows.clear();
        // Each entry adds its type, then its advisories, in the map's insertion order: {A:[a1,a2],
        // B:[b1]} gives rows [A, a1, a2, B, b1], five rows, and a type with an empty list still
        // gets its title row.
        if (advisories != null) {
            for (Map.Entry<MappingService.DalreRaAirspaceType, List<DalreRaAdvisory>> entry : advisories.entrySet()) {
                rows.add(entry.getKey());
                rows.addAll(entry.getValue());
            }
        }
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an advisory, a null map key included, is drawn as a title row.
        return rows.get(position) instanceof DalreRaAdvisory ? TYPE_ADVISORY : TYPE_HEADER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_HEADER ? R.layout.item_flight_details_header : R.layout.item_selected_advisory;
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object row = rows.get(position);
        // Title rows return before any click listener is set, and their holders never show
        // advisories because the view types differ.
        if (!(row instanceof DalreRaAdvisory)) {
            holder.titleTextView.setText(row == null ? "" : ((MappingService.DalreRaAirspaceType) row).getTitle());
            return;
        }
        final DalreRaAdvisory advisory = (DalreRaAdvisory) row;
        final Context context = holder.itemView.getContext();
        holder.titleTextView.setText(advisory.h());
        // Skipped when the layout has no background_view or d() is null; d().a() is used as a
        // colour resource id.
        if (holder.backgroundView != null && advisory.d() != null) {
            holder.backgroundView.setBackgroundColor(ContextCompat.getColor(context, advisory.d().a()));
        }
        // Worked out at bind time and captured for the click, so a later change is seen only after
        // the row is rebound.
        final boolean hasSchedule = advisory.n() != null && !advisory.n().isEmpty();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSchedule) {
                    // A copy carries the extra, so the shared scheduleIntent never gathers
                    // advisories across taps.
                    context.startActivity(new Intent(scheduleIntent).putExtra("DalreRaAdvisory", advisory));
                    return;
                }
                // Title rows are skipped: rows [A, a1, a2, B, b1] give the details screen [a1, a2,
                // b1], with the tapped advisory as the selected one.
                ArrayList<DalreRaAdvisory> all = new ArrayList<>();
                for (Object row : rows) {
                    if (row instanceof DalreRaAdvisory) {
                        all.add((DalreRaAdvisory) row);
                    }
                }
                context.startActivity(new Intent(context, AdvisoryDetailsActivity.class)
                        .putExtra("extra_all_advisories", all).putExtra("extra_selected_advisories", advisory));
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleTextView;
        public final View backgroundView;

        public ViewHolder(View itemView) {
            super(itemView);
            View title = itemView.findViewById(R.id.title_text_view);
            // One holder serves both layouts, so the title view is looked up under either id;
            // backgroundView stays null where the layout has none.
            titleTextView = (TextView) (title != null ? title : itemView.findViewById(R.id.section_title_text_view));
            backgroundView = itemView.findViewById(R.id.background_view);
        }
    }
}
