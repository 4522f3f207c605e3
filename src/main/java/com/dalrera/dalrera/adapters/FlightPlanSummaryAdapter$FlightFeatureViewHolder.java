/*
 * Holds one flight feature row of the flight plan summary: a description, its value and an info
 * button. The constructor stores only itemView;
 * FlightPlanSummaryAdapter$FlightFeatureViewHolder_ViewBinding sets the three fields.
 */
package com.dalrera.dalrera.adapters;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

public class FlightPlanSummaryAdapter$FlightFeatureViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.dalrera.dalrera.R.id.description_text_view)
        public TextView descriptionTextView;

        @BindView(com.dalrera.dalrera.R.id.value_text_view)
        public TextView valueTextView;

        @BindView(com.dalrera.dalrera.R.id.info_button)
        public ImageButton infoButton;

        protected FlightPlanSummaryAdapter$FlightFeatureViewHolder(android.view.View itemView) {
            super(itemView);
        }
}
