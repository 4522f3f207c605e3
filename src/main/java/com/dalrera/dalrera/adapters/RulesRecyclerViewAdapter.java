/*
 * Lists the rules of one ruleset, one description row each, in a RecyclerView. setRuleset is the
 * only path that fills the list: it takes the ruleset's g() rules, drops duplicates by equals,
 * sorts them by d() and then by f() text, and refreshes every row. Until it is called the adapter
 * shows no rows.
 */
package com.dalrera.dalrera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RulesRecyclerViewAdapter extends RecyclerView.Adapter<RulesRecyclerViewAdapter.ViewHolder> {

    @Override public void onBindViewHolder(final ViewHolder holder, int position) {
        DalreRaRule rule = getRule(position);
        holder.descriptionTextView.setText(rule.f());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    @Override public int getItemCount() {
        return rules.size();
    }

    @Override public RulesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_rule, parent, false);
        return new ViewHolder(view);
    }

    public DalreRaRuleset selectedRuleset = null;
    public List<DalreRaRule> rules = new ArrayList<>();

    public void setRuleset(DalreRaRuleset ruleset) {
        selectedRuleset = ruleset;
        // A null g() list makes distinctRules throw a NullPointerException in its for-each loop.
        rules = distinctRules(ruleset.g());

        if(rules != null) {
            // order by d(), then alphabetically by text
            Collections.sort(rules, new Comparator<DalreRaRule>() {
                @Override
                public int compare(DalreRaRule o1, DalreRaRule o2) {
                    // Example: d() values 2 and 1 put the rule with 1 first; equal d() values fall
                    // back to case-sensitive String order of f(), so "Altitude" comes before
                    // "Night".
                    if (o1.d() > o2.d()) {
                        return 1;
                    } else if (o2.d() > o1.d()) {
                        return -1;
                    } else {
                        return o1.f().compareTo(o2.f());
                    }
                }
            });
        }

        notifyDataSetChanged();
    }

    public final List<DalreRaRule> distinctRules(List<DalreRaRule> rules) {
        List<DalreRaRule> newArray = new ArrayList<>();

        // contains uses equals, so the first of each equal group is kept in its original order;
        // each check scans the new list, giving quadratic cost on long lists.
        for(DalreRaRule rule: rules) {
            if (!newArray.contains(rule)) {
                newArray.add(rule);
            }
        }

        return newArray;
    }

    public DalreRaRule getRule(int position) { return rules.get(position); }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rule_description_text_view) public TextView descriptionTextView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
