/*
 * Binds one row per rule in the held list, putting the rule's f() value into the row's description
 * TextView; row count and order follow that list directly.
 */
package com.dalrera.dalrera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.dalrera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists rules by their text, in the order given.
 */
public class SimpleRulesAdapter extends RecyclerView.Adapter<SimpleRulesAdapter.ViewHolder> {

    public final List<DalreRaRule> rules;

    public SimpleRulesAdapter(List<DalreRaRule> rules) {
        // A null list becomes an empty one, so counting and binding never meet null; a given list
        // is kept by reference, so later changes to it show after a notify call.
        this.rules = rules != null ? rules : new ArrayList<DalreRaRule>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rule, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.descriptionTextView.setText(rules.get(position).f());
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView descriptionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so each bind only sets text.
            descriptionTextView = itemView.findViewById(R.id.rule_description_text_view);
        }
    }
}
