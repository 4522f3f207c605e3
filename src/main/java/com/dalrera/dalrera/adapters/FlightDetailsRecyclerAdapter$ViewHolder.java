/*
 * Holds one rule row of the flight details list: a selector indicator, the rule name and an info
 * button. The constructor only stores itemView; the three fields are set by
 * FlightDetailsRecyclerAdapter$ViewHolder_ViewBinding.
 */
package com.dalrera.dalrera.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

public class FlightDetailsRecyclerAdapter$ViewHolder extends RecyclerView.ViewHolder {

    @BindView(com.dalrera.dalrera.R.id.selector_view)
    public View selectorView;

    @BindView(com.dalrera.dalrera.R.id.rule_name_text_view)
    public TextView nameTextView;

    @BindView(com.dalrera.dalrera.R.id.info_button)
    public ImageButton infoButton;

    protected FlightDetailsRecyclerAdapter$ViewHolder(View itemView) {
        super(itemView);
    }
}
