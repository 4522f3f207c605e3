/*
 * Shows a list of notice strings, one text row each, in a RecyclerView. The adapter reads the list
 * it was given at every bind and count, so later changes by the caller show only after the caller
 * notifies the adapter.
 */
package com.dalrera.dalrera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;

import java.util.ArrayList;

public class NoticesAdapter extends RecyclerView.Adapter<NoticesAdapter.ViewHolder> {

    public ArrayList<String> notices = new ArrayList<>();

    /**
     * The caller's list is stored by reference, replacing the empty default list.
     */
    public NoticesAdapter(ArrayList<String> notices) {
        this.notices = notices;
    }

    public String getNotice(int position) {
        return notices.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.notice.setText(getNotice(position));
    }

    @NonNull @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.authority_notice_textview) public TextView notice;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
