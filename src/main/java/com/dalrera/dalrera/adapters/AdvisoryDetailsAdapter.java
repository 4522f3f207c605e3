/*
 * Lists advisories in a RecyclerView using Android's built-in two-line item, with the selected
 * advisory moved to the first position and its text tinted. The constructor stores the list before
 * setting the selection, because the selection step swaps entries inside that same list. Each
 * bound row compares its advisory's g() with the selected one's to decide the highlight. A row tap
 * is forwarded to the listener set through setListener.
 */
package com.dalrera.dalrera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;

import java.util.Collections;
import java.util.List;

public class AdvisoryDetailsAdapter extends RecyclerView.Adapter<AdvisoryDetailsAdapter.ViewHolder> {

    public AdvisoryClickListener listener;

    public List<DalreRaAdvisory> advisories;

    public DalreRaAdvisory selectedAdvisory;

    public AdvisoryDetailsAdapter(List<DalreRaAdvisory> advisories, DalreRaAdvisory selectedAdvisory) {
        setAdvisories(advisories);
        setSelectedAdvisory(selectedAdvisory);
    }

    public DalreRaAdvisory getSelectedAdvisory(){
        return selectedAdvisory;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DalreRaAdvisory advisory = advisories.get(position);
        // setSelectedAdvisory leaves selectedAdvisory non-null even for a null argument; the row's
        // own g() must be non-null for equals to be called.
        boolean highlighted = advisory.g().equals(selectedAdvisory.g());

        holder.bind(advisory, highlighted);
    }

    @Override
    public int getItemCount() {
        return advisories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.two_line_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(AdvisoryClickListener listener) {
        this.listener = listener;
    }

    public void setAdvisories(List<DalreRaAdvisory> advisories) {
        this.advisories = advisories;
    }

    /**
     * The caller's list is changed in place: the selected entry trades places with position 0, so
     * [A, B, C] with C selected becomes [C, B, A]. The selection must be in the list, since
     * indexOf returning -1 makes Collections.swap throw IndexOutOfBoundsException.
     */
    public void setSelectedAdvisory(DalreRaAdvisory advisory){
        if(advisory != null) {
            this.selectedAdvisory = advisory;
            // Move the selected advisory to the top of the list
            Collections.swap(advisories, advisories.indexOf(advisory), 0);
        } else {
            // A null selection is replaced by a new advisory set up with B(""), so
            // onBindViewHolder still has a selected advisory to compare against.
            DalreRaAdvisory emptyAdvisory = new DalreRaAdvisory();
            emptyAdvisory.B("");

            this.selectedAdvisory = emptyAdvisory;
        }
    }

    public interface AdvisoryClickListener {
        void onAdvisoryClick(DalreRaAdvisory advisory);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(android.R.id.text1)
        public TextView title;

        @BindView(android.R.id.text2)
        public TextView subtitle;

        public ViewHolder(View itemView) {
            super(itemView);

            // Puts 4 dp of padding on every side, converted to pixels for the device density and
            // truncated to an int.
            int padding = JsonUtils.dpToPx(itemView.getContext(), 4).intValue();
            itemView.setPadding(padding, padding, padding, padding);

            ButterKnife.bind(this, itemView);
        }

        public void bind(final DalreRaAdvisory advisory, boolean highlighted) {
            title.setText(advisory.h());

            subtitle.setText(advisory.p().a());

            // The highlight colour is read from advisory.d().a() as a colour resource id. When d()
            // is null, a selected row falls back to black. Both branches set the colour, so a
            // recycled row does not keep an old tint.
            if(highlighted && advisory.d() != null) {
                title.setTextColor(ResourcesCompat.getColor(itemView.getResources(), advisory.d().a(), null));
                subtitle.setTextColor(ResourcesCompat.getColor(itemView.getResources(), advisory.d().a(), null));
            } else {
                title.setTextColor(ResourcesCompat.getColor(itemView.getResources(), R.color.font_black, null));
                subtitle.setTextColor(ResourcesCompat.getColor(itemView.getResources(), R.color.font_black, null));
            }

            // The click reads listener at tap time, so setListener must have been called before
            // any row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdvisoryClick(advisory);
                }
            });
        }
    }
}
