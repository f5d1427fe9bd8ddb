/*
 * Shows a list of AreaNode entries in a RecyclerView. Each row shows the node's name and a check
 * icon that is visible only when the node reports itself checked. onCreateViewHolder and
 * onBindViewHolder simply hand off to inflateViewHolder and bindItem. A tap on a row goes to the
 * registered ItemClickListener as that row's index in items. The adapter keeps the caller's list
 * reference, so the caller changes rows by editing that list and then notifying the adapter.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.contact.domain.AreaNode;

import java.util.List;

/**
 * 地址选择器Item内容的适配样式
 */
public class AddressSelectorContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AreaNode> items;
    private List<AreaNode> checkedItems;

    /**
     * Receives the index into items of the tapped row; what to do with that node is left to the
     * implementer.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * May stay null, in which case row taps are silently ignored.
     */
    private ItemClickListener itemClickListener;

    public AddressSelectorContentAdapter(Context contex,
                                         List<AreaNode> items,
                                         List<AreaNode> checked) {
        this.mContext = contex;
        this.items = items;
        this.checkedItems = checked;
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
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.address_selected_content_items, parent, false));
    }

    /**
     * Binds the name, click handler and check icon for the node at position. A null list or a null
     * node returns without touching the holder, so the recycled row keeps whatever it showed from
     * its previous bind.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        if (items == null) {
            return;
        }
        AreaNode item = items.get(position);
        if (item != null) {
            holder.mTextView.setText(item.getName());
            // A fresh listener is attached on every bind and captures this bind's position, so
            // after the list changes the adapter must be rebound for clicks to report the right
            // index.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            // GONE rather than INVISIBLE, so on unchecked rows the icon takes up no layout space
            // at all.
            if (item.isChecked()) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads items without a null check, so the list must be non-null whenever the RecyclerView
        // asks for the count.
        return items.size();
    }

    /**
     * Finds the text, root layout and check icon once per inflated row so that bindItem never
     * searches the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView checkImage;
        public LinearLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.address_content_text);
            rootView = (LinearLayout) itemView.findViewById(R.id.rl_address_content_root);
            checkImage = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
