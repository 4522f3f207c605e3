/*
 * Shows rulesets as a list split into groups, each a title row followed by its rulesets.
 * setRulesets sorts the input, groups it by title and fills the parallel groupTitles and groups
 * lists. Every position lookup (item count, row type, title, ruleset, range) walks those groups
 * counting one title row plus the group's size, so they agree only while both lists change
 * together. setSelectedRulesets holds the selection that colours each row's bar and decides what a
 * tap reports; taps never change it here, they only go to the listener.
 */
package com.dalrera.dalrera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RulesetActionListener;
import butterknife.ButterKnife;

import com.dalrera.airmapsdk.models.rules.DalreRaJurisdiction;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.dalrera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rulesets of the area, grouped by jurisdiction: a title row per jurisdiction followed by its
 * rulesets, required ones first. A row's bar shows whether the ruleset is selected; tapping an
 * optional ruleset selects or deselects it, tapping an unselected pick-one ruleset replaces the
 * selected one of its jurisdiction, the info button opens its rules.
 */
public class RulesetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RULESET = 1;

    public final Context context;
    public final RulesetActionListener listener;
    /**
     * Parallel to groups: index i holds the title of group i, and setRulesets refills both in the
     * same pass.
     */
    private final List<String> groupTitles = new ArrayList<>();
    private final List<List<DalreRaRuleset>> groups = new ArrayList<>();
    /**
     * Never null, because setSelectedRulesets swaps in an empty set for null; it is read at bind
     * time for the bar colour and again at click time for what to report.
     */
    private Set<DalreRaRuleset> selectedRulesets = new HashSet<>();

    public RulesetRecyclerViewAdapter(Context context, RulesetActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setRulesets(List<DalreRaRuleset> rulesets) {
        // Sorting a copy leaves the caller's list in its own order.
        List<DalreRaRuleset> sorted = new ArrayList<>(rulesets);
        // Regions in descending order, then jurisdictions by id, required rulesets before optional.
        Collections.sort(sorted, new Comparator<DalreRaRuleset>() {
            @Override
            public int compare(DalreRaRuleset r1, DalreRaRuleset r2) {
                // Passing r2 before r1 makes regions descending; the helpers below turn missing
                // values into 0, so no null reaches the comparison.
                int byRegion = Integer.compare(regionOf(r2), regionOf(r1));
                if (byRegion != 0) return byRegion;
                int byJurisdiction = Integer.compare(jurisdictionIdOf(r1), jurisdictionIdOf(r2));
                if (byJurisdiction != 0) return byJurisdiction;
                // Also reversed, so higher priorityOf values come first within one jurisdiction
                // id.
                return Integer.compare(priorityOf(r2), priorityOf(r1));
            }
        });
        // LinkedHashMap keeps groups in the order their first ruleset appears in the sorted list;
        // rulesets with equal titles share one group even if their jurisdiction ids differ, and
        // all rulesets without a title share the empty-title group.
        Map<String, List<DalreRaRuleset>> byJurisdiction = new LinkedHashMap<>();
        for (DalreRaRuleset ruleset : sorted) {
            String title = ruleset.d() != null && ruleset.d().d() != null ? ruleset.d().d() : "";
            List<DalreRaRuleset> group = byJurisdiction.get(title);
            if (group == null) {
                group = new ArrayList<>();
                byJurisdiction.put(title, group);
            }
            group.add(ruleset);
        }
        // Both lists are cleared right before refilling so they stay the same length; a key only
        // enters the map with its first ruleset, so no group is ever empty.
        groupTitles.clear();
        groups.clear();
        for (Map.Entry<String, List<DalreRaRuleset>> entry : byJurisdiction.entrySet()) {
            groupTitles.add(entry.getKey());
            groups.add(entry.getValue());
        }
        // A full refresh, since every group's positions can shift.
        notifyDataSetChanged();
    }

    public void setSelectedRulesets(Set<DalreRaRuleset> selectedRulesets) {
        this.selectedRulesets = selectedRulesets != null ? selectedRulesets : new HashSet<DalreRaRuleset>();
        notifyDataSetChanged();
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getChildCount(int group) {
        return groups.get(group).size();
    }

    public DalreRaRuleset getRulesetAt(int group, int child) {
        return groups.get(group).get(child);
    }

    /**
     * First and last adapter positions of the group holding the ruleset (its title row and its
     * last ruleset); the last row when the ruleset is not listed.
     */
    public int[] getRulesetRange(DalreRaRuleset ruleset) {
        // position tracks each group's title row. With groups of 2 and 3 rulesets, the second
        // title sits at 3, so a ruleset of that group gives {3, 6}.
        int position = 0;
        for (List<DalreRaRuleset> group : groups) {
            if (group.contains(ruleset)) {
                return new int[]{position, position + group.size()};
            }
            position += group.size() + 1;
        }
        // Not found: the last row, or 0 for an empty list, so the pair is never negative.
        int last = Math.max(getItemCount() - 1, 0);
        return new int[]{last, last};
    }

    @Override
    public int getItemCount() {
        // One title row per group plus its rulesets: groups of 2 and 3 give 7.
        int count = 0;
        for (List<DalreRaRuleset> group : groups) {
            count += group.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows are exactly the positions rulesetAt maps to null.
        return rulesetAt(position) == null ? TYPE_HEADER : TYPE_RULESET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_flight_details_header, parent, false);
            FlightDetailsRecyclerAdapter$HeaderViewHolder holder = new FlightDetailsRecyclerAdapter$HeaderViewHolder(view);
            // ButterKnife.bind fills the holder's annotated view fields from the inflated row
            // before onBindViewHolder uses them.
            ButterKnife.bind(holder, view);
            return holder;
        }
        View view = inflater.inflate(R.layout.item_flight_details_rule, parent, false);
        FlightDetailsRecyclerAdapter$ViewHolder holder = new FlightDetailsRecyclerAdapter$ViewHolder(view);
        ButterKnife.bind(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Title row: only its text is set, from groupTitleAt.
        if (holder instanceof FlightDetailsRecyclerAdapter$HeaderViewHolder) {
            ((FlightDetailsRecyclerAdapter$HeaderViewHolder) holder).sectionTitleTextView.setText(groupTitleAt(position));
            return;
        }
        final FlightDetailsRecyclerAdapter$ViewHolder rulesetHolder = (FlightDetailsRecyclerAdapter$ViewHolder) holder;
        final DalreRaRuleset ruleset = rulesetAt(position);
        boolean selected = selectedRulesets.contains(ruleset);
        rulesetHolder.nameTextView.setText(ruleset.f());
        rulesetHolder.selectorView.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.colorAccent : R.color.greyLight));
        // Listeners are set again on every bind because holders are recycled; each anonymous
        // listener captures this position's ruleset.
        rulesetHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required rulesets ignore taps on the row.
                if (ruleset.j() == DalreRaRuleset.Type.Required) {
                    return;
                }
                if (ruleset.j() == DalreRaRuleset.Type.PickOne) {
                    // A swap is reported only when a different pick-one of the same jurisdiction
                    // id is selected; tapping the selected one, or any one while none is selected,
                    // reports nothing.
                    DalreRaRuleset picked = selectedPickOneOf(ruleset);
                    if (picked != null && !picked.equals(ruleset)) {
                        listener.onRulesetReplaced(picked, ruleset);
                    }
                    return;
                }
                // Reports the opposite of the current selection; the adapter never changes
                // selectedRulesets itself.
                if (selectedRulesets.contains(ruleset)) {
                    listener.onRulesetRemoved(ruleset);
                } else {
                    listener.onRulesetAdded(ruleset);
                }
            }
        });
        rulesetHolder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRulesetInfo(ruleset);
            }
        });
    }

    /** The ruleset shown at the position, or null for a title row. */
    private DalreRaRuleset rulesetAt(int position) {
        // Same walk as getItemCount: 0 is a group's title, 1 to size its rulesets, otherwise skip
        // size + 1 rows. With groups of 2 and 3, position 4 fails 4 <= 2, becomes 1, and returns
        // the second group's first ruleset.
        for (List<DalreRaRuleset> group : groups) {
            if (position == 0) {
                return null;
            }
            if (position <= group.size()) {
                return group.get(position - 1);
            }
            position -= group.size() + 1;
        }
        // A position past the end also reads as a title row.
        return null;
    }

    /** The selected pick-one ruleset of the ruleset's jurisdiction, or null. */
    private DalreRaRuleset selectedPickOneOf(DalreRaRuleset ruleset) {
        // If several match, the first one the set yields wins; rulesets without a jurisdiction all
        // compare as id 0.
        for (DalreRaRuleset selected : selectedRulesets) {
            if (selected.j() == DalreRaRuleset.Type.PickOne && jurisdictionIdOf(selected) == jurisdictionIdOf(ruleset)) {
                return selected;
            }
        }
        return null;
    }

    private String groupTitleAt(int position) {
        for (int i = 0; i < groups.size(); i++) {
            // Only an exact landing on a title row returns; with groups of 2 and 3, position 3
            // becomes 0 at the second group. Any other position gives the empty title.
            if (position == 0) {
                return groupTitles.get(i);
            }
            position -= groups.get(i).size() + 1;
        }
        return "";
    }

    /**
     * Missing values count as 0 here and in the next two helpers, which keeps the comparator free
     * of nulls.
     */
    private static int regionOf(DalreRaRuleset ruleset) {
        DalreRaJurisdiction jurisdiction = ruleset.d();
        return jurisdiction == null || jurisdiction.e() == null ? 0 : jurisdiction.e().a();
    }

    private static int jurisdictionIdOf(DalreRaRuleset ruleset) {
        return ruleset.d() == null ? 0 : ruleset.d().c();
    }

    private static int priorityOf(DalreRaRuleset ruleset) {
        return ruleset.j() == null ? 0 : ruleset.j().b();
    }
}
