/*
 * Shows AreaNode entries as a strip of name labels. A divider view is shown only for the node
 * whose checked flag is set. Creation and binding hand off to inflateViewHolder and bindItem.
 * Tapping a label reports its index in items to the ItemClickListener, which stays optional.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.contact.domain.AreaNode;

import java.util.List;

/**
 * 地址选择器Item的适配样式
 */
public class AddressSelectorTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AreaNode> items;

    /**
     * Gets the index in items of the tapped label.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Null means label taps are ignored.
     */
    private ItemClickListener itemClickListener;

    public AddressSelectorTopAdapter(Context contex,
                                     List<AreaNode> items) {
        this.mContext = contex;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int type) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.address_selected_top_item, parent, false));
    }

    /**
     * Sets the label text and click handler for the node at position, then shows or hides the
     * divider from the node's checked flag; a null list returns at once.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        if (items == null) {
            return;
        }
        AreaNode item = items.get(position);
        if (item != null) {
            holder.mTextView.setText(item.getName());
            // The listener sits on the text view only, so taps elsewhere in the row are not
            // reported; it captures this bind's position.
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
        // Only the checked node shows the divider; others set it to GONE, so a recycled holder
        // never keeps a divider from the node it showed before.
        if (item.isChecked()) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts items directly, so the list must be non-null here.
        return items.size();
    }

    /**
     * Caches the label and divider views from address_selected_top_item so binding does no
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.address_tip_text);
            divider = itemView.findViewById(R.id.address_top_divider);
        }
    }
}
