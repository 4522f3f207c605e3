package com.dalrera.dalrera.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

/**
 * Row of FlightDetailsRecyclerAdapter with a selector view, a name and an info button. Its
 * _ViewBinding sets the fields.
 */
public class FlightDetailsRecyclerAdapter$ViewHolder extends RecyclerView.ViewHolder {

    @BindView
    public View selectorView;

    @BindView
    public TextView nameTextView;

    @BindView
    public ImageButton infoButton;

    protected FlightDetailsRecyclerAdapter$ViewHolder() {
        super(null);
    }
}
