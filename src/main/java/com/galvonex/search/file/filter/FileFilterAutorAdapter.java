/*
 * Shows filter options as rows in a RecyclerView. onCreateViewHolder inflates a row and wraps it
 * in an ItemViewHolder, and onBindViewHolder fills it from the items list. Each row has a normal
 * and a selected layout, and FileFilterItem.isSelected decides which one is visible. Tapping a row
 * passes its item to the FileFilterItemListener if one is set; the adapter itself never changes
 * the selection.
 */
package com.galvonex.search.file.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.app.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class FileFilterAutorAdapter extends RecyclerView.Adapter {

    private FileFilterItemListener itemListener = null;
    /**
     * Starts empty and is the only source for both getItemCount and bindItem.
     */
    private final List<FileFilterItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from createItemViewHolder.
        bindItem((FileFilterAutorAdapter.ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
         View rootView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.m_search_file_filter_autor_item, parent, false);
        return new ItemViewHolder(rootView);
    }

    public void bindItem(final ItemViewHolder holder, int position) {
        if(null == holder){
            return;
        }

        // A position outside the list leaves the row as it was, including its old click listener.
        if(items.size() <= 0 || items.size() <= position){
            return;
        }

        final FileFilterItem item = items.get(position);
        // Both text views get the title, so whichever layout is visible shows the same label.
        holder.nameNormal.setText(item.title);
        holder.nameSelected.setText(item.title);

        if(item.isSelected){
            holder.selectedLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);
        }else {
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.selectedLayout.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled row reports its current item; with no listener the tap
        // does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != itemListener){
                    itemListener.onItemSelected(item);
                }
            }
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout itemRoot;
        public TextView nameNormal;
        public TextView nameSelected;
        public RelativeLayout normalLayout;
        public RelativeLayout selectedLayout;

        public ItemViewHolder(@NonNull View rootView) {
            super(rootView);
            itemRoot = rootView.findViewById(ResourceIds.id.rl_search_file_filter_item);
            nameNormal = rootView.findViewById(ResourceIds.id.tv_filter_name_normal);
            nameSelected = rootView.findViewById(ResourceIds.id.tv_filter_name_select);
            normalLayout = rootView.findViewById(ResourceIds.id.tv_filter_item_normal);
            selectedLayout = rootView.findViewById(ResourceIds.id.tv_filter_item_select);
        }
    }
}
