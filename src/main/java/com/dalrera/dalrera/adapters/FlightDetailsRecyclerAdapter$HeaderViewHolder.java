/*
 * Holds the section title view for header rows of the flight details list; the constructor only
 * stores itemView, and the title field is set when a
 * FlightDetailsRecyclerAdapter$HeaderViewHolder_ViewBinding is created for it.
 */
package com.dalrera.dalrera.adapters;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

public class FlightDetailsRecyclerAdapter$HeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(com.dalrera.dalrera.R.id.section_title_text_view)
    public TextView sectionTitleTextView;

    protected FlightDetailsRecyclerAdapter$HeaderViewHolder(android.view.View itemView) {
        super(itemView);
    }
}
