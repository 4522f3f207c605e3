/*
 * Shows a briefing's rulesets as rows with a status badge and a name. At construction it copies
 * briefing data onto matching rulesets, sorts them, computes each one's status and stores the
 * pairs in insertion order; row positions then index into that order. Clicking a row passes its
 * ruleset to the click listener.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightBriefing;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;

import app.util3.RulesetStatusCalculator;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class RulesetAdapter extends RecyclerView.Adapter<RulesetAdapter.RulesetViewHolder> {

    public interface OnRulesetClickListener {
        void onRulesetClick(DalreRaRuleset ruleset);
    }

    public class RulesetViewHolder extends RecyclerView.ViewHolder {

        public ImageView badgeView;
        public TextView nameView;

        public RulesetViewHolder(View view) {
            super(view);

            badgeView = view.findViewById(R.id.status_badge_image_view);
            nameView = view.findViewById(R.id.name_text_view);
        }
    }

    /**
     * Insertion order is the sorted row order; rulesets equal by equals share one key, so the row
     * count can be below the list size.
     */
    public LinkedHashMap<DalreRaRuleset, DalreRaRule.Status> statuses;
    public OnRulesetClickListener listener;

    public RulesetAdapter(DalreRaFlightBriefing briefing, List<DalreRaRuleset> rulesets, OnRulesetClickListener listener) {
        statuses = buildStatusMap(briefing, rulesets);
        this.listener = listener;
    }

    /**
     * Builds a fresh array of the keys on every call, so each bind walks the whole map; the index
     * must lie from 0 to size minus 1.
     */
    public final DalreRaRuleset getRulesetAt(int index) {
        return (DalreRaRuleset) statuses.keySet().toArray()[index];
    }

    /**
     * Any status besides the three named cases gets the checkmark; a null status throws
     * NullPointerException at the switch.
     */
    @DrawableRes
    public final int getStatusIcon(DalreRaRule.Status status) {
        switch (status) {
            case Conflicting:
                return R.drawable.ic_restricted;
            case MissingInfo:
                return R.drawable.ic_asterisk;
            case InformationRules:
                return R.drawable.ic_asterisk_yellow;
            default:
                return R.drawable.ic_checkmark;
        }
    }

    @Override
    public void onBindViewHolder(RulesetViewHolder holder, int position) {
        // Final so the click listener below can capture this row's ruleset.
        final DalreRaRuleset ruleset = getRulesetAt(position);
        holder.badgeView.setImageResource(getStatusIcon(statuses.get(ruleset)));
        holder.nameView.setText(ruleset.f());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRulesetClick(ruleset);
            }
        });
    }

    @Override
    public RulesetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brief_ruleset, parent, false);
        return new RulesetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null map counts as an empty list.
        return statuses != null ? statuses.size() : 0;
    }

    /**
     * Works on the caller's list itself: it is updated and sorted in place, not copied.
     */
    public final LinkedHashMap<DalreRaRuleset, DalreRaRule.Status> buildStatusMap(DalreRaFlightBriefing briefing, List<DalreRaRuleset> rulesets) {

        // Copy the briefing's data onto the matching rulesets
        for (DalreRaRuleset briefingRuleset : briefing.e()) {
            // indexOf matches by equals, so only the first equal entry is updated and briefing
            // rulesets missing from the list are skipped.
            int index = rulesets.indexOf(briefingRuleset);
            if (index != -1) {
                DalreRaRuleset ruleset = rulesets.get(index);
                ruleset.p(briefingRuleset.g());
            }
        }

        // Orders by d().e().a() descending, then d().c() ascending, then j().b() descending; e.g.
        // with equal first keys, c() values 1 and 3 put the ruleset with 1 first.
        Collections.sort(rulesets, new Comparator<DalreRaRuleset>() {
            @Override
            public int compare(DalreRaRuleset r1, DalreRaRuleset r2) {
                if (r1.d().e().a() > r2.d().e().a()) return -1;
                if (r1.d().e().a() < r2.d().e().a()) return 1;

                if (r1.d().c() > r2.d().c()) return 1;
                if (r1.d().c() < r2.d().c()) return -1;

                if (r1.j().b() > r2.j().b()) return -1;
                if (r1.j().b() < r2.j().b()) return 1;
                // Full ties compare as equal and keep their list order.
                return 0;
            }
        });

        // Build map of status levels for each ruleset
        LinkedHashMap<DalreRaRuleset, DalreRaRule.Status> statuses = new LinkedHashMap<>();
        // Statuses are computed after the sort so the map's insertion order follows it.
        for (DalreRaRuleset ruleset : rulesets) {
            DalreRaRule.Status status = RulesetStatusCalculator.calculateStatus(ruleset);
            statuses.put(ruleset, status);
        }

        return statuses;
    }
}
