/*
 * Binds a list of sender filter items to rows that each hold two overlapping layouts, a normal one
 * and a selected one, and shows one of them according to the item's selection flag. The
 * RecyclerView overrides only delegate to public create and bind helpers. A row click is
 * forwarded, with the item bound at that moment, to an optional listener.
 */
package com.galvonex.search.ingroup.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.module.search.R;
import com.galvonex.search.file.filter.FileFilterItem;
import com.galvonex.search.file.filter.FileFilterItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊搜索文件，发送人列表adapter.
 *
 */
public class FilterSenderAdapter extends RecyclerView.Adapter {
    /**
     * Backing list for the adapter; its size is the row count and each adapter position indexes
     * straight into it.
     */
    private final List<FileFilterItem> senderItems = new ArrayList<>();

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private FileFilterItemListener itemClickListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever produces ItemViewHolder instances.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView adds the inflated row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_search_file_filter_autor_item, parent, false);

        return new ItemViewHolder(view);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Positions outside the list are ignored; for example, with three items, position 3 leaves
        // the row unbound.
        if (senderItems.size() <= 0 || senderItems.size() <= position) {
            return;
        }
        FileFilterItem item = senderItems.get(position);
        holder.normalNameView.setText(item.title);
        holder.selectedNameView.setText(item.title);
        // Items whose sender is "other" get no background on either layout and skip the selection
        // toggle. Every other item gets the default and clicked backgrounds and shows exactly one
        // of the two layouts.
        if (item.sender.equals("other")) {
            holder.normalItemLayout.setBackgroundDrawable(null);
            holder.selectedItemLayout.setBackgroundDrawable(null);
        } else {
            holder.normalItemLayout.setBackgroundResource(R.drawable.bg_search_file_autor_default);
            holder.selectedItemLayout.setBackgroundResource(R.drawable.bg_search_file_autor_click);
            if (item.isSelected) {
                holder.selectedItemLayout.setVisibility(View.VISIBLE);
                holder.normalItemLayout.setVisibility(View.GONE);
            } else {
                holder.normalItemLayout.setVisibility(View.VISIBLE);
                holder.selectedItemLayout.setVisibility(View.GONE);
            }
        }
        // A new listener is set on each bind, so a click reports the item bound now and not the
        // item a recycled view held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return senderItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView normalNameView;
        public TextView selectedNameView;
        public RelativeLayout normalItemLayout;
        public RelativeLayout selectedItemLayout;

        /**
         * Looks up both name labels and both layouts once per row so that every later bind can
         * reuse them.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            normalNameView = itemView.findViewById(R.id.tv_filter_name_normal);
            selectedNameView = itemView.findViewById(R.id.tv_filter_name_select);
            normalItemLayout = itemView.findViewById(R.id.tv_filter_item_normal);
            selectedItemLayout = itemView.findViewById(R.id.tv_filter_item_select);
        }
    }
}
