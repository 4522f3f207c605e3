/*
 * Shows rulesets as tag rows in a RecyclerView and forwards row taps to a RulesetActionListener,
 * logging each tap through ErrorReporter. updateRulesets drops every Required ruleset from its
 * copy and sets hasRequiredRule instead, which getItemCount turns into one extra trailing row.
 * Positions below rulesets.size() map straight to rulesets, and the last position, when the flag
 * is set, is the combined row. Removing an optional tag edits rulesets in place and animates the
 * removal before telling the listener. The constructor stores the list as given and leaves the
 * flag false, so the extra row appears only after updateRulesets.
 */
package com.dalrera.dalrera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RulesetActionListener;
import com.app.core.ErrorReporter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;

import java.util.ArrayList;
import java.util.List;

public class MissionTagAdapter extends RecyclerView.Adapter<MissionTagAdapter.ViewHolder> {

    @Override public void onBindViewHolder(final ViewHolder holder, int position) {
        // the extra last row stands for all required rulesets
        if (hasRequiredRule && position == getItemCount() - 1) {
            // Both the row and its drop-down button call onRulesetDetails with null rather than a
            // specific ruleset, and the info button is hidden.
            holder.missionTextView.setText(R.string.required_rules);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onRulesetDetails(null);

                    ErrorReporter.logEvent("drawer", "tap", "Mission Tags");
                }
            });
            holder.infoButton.setVisibility(View.GONE);

            holder.removeIconImageView.setVisibility(View.VISIBLE);
            holder.removeIconImageView.setImageResource(R.drawable.ic_tag_drop_down);
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onRulesetDetails(null);
                }
            });
            holder.itemView.setBackgroundResource(R.drawable.bg_mission_tag_navy);
        } else {
            // Here position is below rulesets.size(), so it indexes the list directly. Holders are
            // reused, so every listener and visibility is set again on each bind to overwrite what
            // the previous row left.
            final DalreRaRuleset ruleset = getRuleset(position);
            holder.missionTextView.setText(ruleset.h());
            holder.infoButton.setVisibility(View.GONE);
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, returned while the holder is being removed
                    // or not yet laid out, and the tap is then ignored. Reading the position at
                    // tap time rather than capturing the bound position keeps taps correct after
                    // earlier rows were removed without a rebind.
                    if (holder.getAdapterPosition() == -1) return;
                    DalreRaRuleset ruleset = getRuleset(holder.getAdapterPosition());
                    listener.onRulesetInfo(ruleset);

                    ErrorReporter.logEvent("drawer", "tap", "Mission Tags");
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (holder.getAdapterPosition() == -1) return;

                    DalreRaRuleset ruleset = getRuleset(holder.getAdapterPosition());
                    // Instances of the inner RequireRuleset subclass open details; any other
                    // ruleset counts as a selection.
                    if (ruleset instanceof RequireRuleset) {
                        listener.onRulesetDetails(ruleset);
                    } else {
                        listener.onRulesetSelected(ruleset);
                    }

                    ErrorReporter.logEvent("drawer", "tap", "Mission Tags");
                }
            });

            // Any type other than Optional is handled as required here and gets the drop-down icon
            // instead of the close icon.
            boolean isOptional = ruleset.j() == DalreRaRuleset.Type.Optional;
            boolean isRequired = !isOptional;
            holder.removeIconImageView.setVisibility(isOptional || isRequired ? View.VISIBLE : View.GONE);
            if (isOptional) {
                holder.removeIconImageView.setImageResource(R.drawable.ic_tag_close);
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (holder.getAdapterPosition() == -1) return;

                        DalreRaRuleset ruleset = getRuleset(holder.getAdapterPosition());
                        // The list is edited before notifyItemRemoved so the count already
                        // matches, and the holder still reports its old position because no layout
                        // has run yet. Example: tags [A, B] plus the extra row give 3 rows;
                        // removing A at 0 leaves [B] and 2 rows, with the extra row now at 1.
                        rulesets.remove(ruleset);
                        notifyItemRemoved(holder.getAdapterPosition());

                        listener.onRulesetRemoved(ruleset);

                        ErrorReporter.logEvent("rules", "deselect", "Optional", ruleset.c());
                    }
                });
            } else if (isRequired) {
                holder.removeIconImageView.setImageResource(R.drawable.ic_tag_drop_down);
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (holder.getAdapterPosition() == -1) return;

                        DalreRaRuleset ruleset = getRuleset(holder.getAdapterPosition());
                        if (ruleset instanceof RequireRuleset) {
                            listener.onRulesetDetails(ruleset);
                        } else {
                            listener.onRulesetSelected(ruleset);
                        }

                        ErrorReporter.logEvent("drawer", "tap", "Mission Tags");
                    }
                });
            } else {
                holder.removeButton.setOnClickListener(null);
            }

            holder.itemView.setBackgroundResource(R.drawable.bg_mission_tag_navy);
        }
    }

    @Override public int getItemCount() {
        // Example: two rulesets with the flag set give 3 rows, and position 2 is the combined
        // required row.
        return rulesets.size() + (hasRequiredRule ? 1 : 0);
    }

    @Override public MissionTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_mission_tag, parent, false);
        return new ViewHolder(view);
    }

    public List<DalreRaRuleset> rulesets;
    public boolean hasRequiredRule;
    public RulesetActionListener listener;

    /**
     * Required rulesets are taken out of the copy and only raise the flag; each new list sets the
     * flag afresh, so a list without required rulesets shows no extra row.
     */
    public void updateRulesets(List<DalreRaRuleset> rulesets) {
        hasRequiredRule = false;
        List<DalreRaRuleset> selectedRulesets = new ArrayList<>(rulesets);
        // Iterating over a second copy lets remove run on selectedRulesets without a
        // ConcurrentModificationException; the caller's list is not changed.
        for (DalreRaRuleset r : new ArrayList<>(selectedRulesets)) {
            if (r.j() == DalreRaRuleset.Type.Required) {
                hasRequiredRule = true;
                selectedRulesets.remove(r);
            }
        }

        this.rulesets = selectedRulesets;
        // A full refresh is used because both the row count and the presence of the extra row can
        // change.
        notifyDataSetChanged();
    }

    public DalreRaRuleset getRuleset(int position) {
        // Valid only for positions below rulesets.size(); the extra row's position would be out of
        // range, which is why only the ruleset branch of onBindViewHolder calls it.
        return rulesets.get(position);
    }

    public MissionTagAdapter(List<DalreRaRuleset> rulesets, RulesetActionListener listener) {
        this.rulesets = rulesets;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.info_button) public ImageButton infoButton;
        @BindView(R.id.remove_button) public View removeButton;
        @BindView(R.id.mission_text_view) public TextView missionTextView;
        @BindView(R.id.remove_icon_image_view) public ImageView removeIconImageView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Empty subclass used only as a marker in the instanceof checks that route taps to
     * onRulesetDetails.
     */
    public class RequireRuleset extends DalreRaRuleset {

    }
}
