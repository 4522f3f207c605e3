package com.dalrera.dalrera.adapters;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

/**
 * Feature row of FlightPlanSummaryAdapter with a description, a value and an info button. Its
 * _ViewBinding fills the fields.
 */
public class FlightPlanSummaryAdapter$FlightFeatureViewHolder extends RecyclerView.ViewHolder {

        @BindView
        public TextView descriptionTextView;

        @BindView
        public TextView valueTextView;

        @BindView
        public ImageButton infoButton;

        protected FlightPlanSummaryAdapter$FlightFeatureViewHolder() {
            super(null);
        }
}
