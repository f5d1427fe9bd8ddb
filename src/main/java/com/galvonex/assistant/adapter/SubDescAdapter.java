/*
 * Shows a plain list of strings, one text line per row, used by VAGuideAdapter as the nested
 * content list of a guide sub item.
 */
package com.galvonex.assistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

import java.util.List;

public class SubDescAdapter extends RecyclerView.Adapter {


    private List<String> items;

    /**
     * Keeps the given list reference; if isCollectionEmpty reports it empty, no rows are shown.
     */
    SubDescAdapter(List<String> item) {
        this.items = item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDescViewHolder(parent, viewType);
    }

    public ViewHolder createDescViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_guide_sub_adapter, parent, false));
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        holder.subText.setText(getItem(position));
    }

    /**
     * Returns null for an empty list; otherwise the string at the position, which must be in
     * range.
     */
    public String getItem(int position) {
        return ResourceUtils.isCollectionEmpty(items) ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return ResourceUtils.isCollectionEmpty(items) ? 0 : items.size();
    }

    /**
     * Caches the single text view, looked up once by id.
     */
    public final static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subText;

        public ViewHolder(View itemView) {
            super(itemView);

            subText = itemView.findViewById(R.id.tv_sub_text);
        }
    }
}
