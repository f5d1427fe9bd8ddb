/*
 * Shows mixed rows whose layout is chosen per item. Each AdapterItem carries a view type and a
 * data object. ViewHolderTypes.create builds a holder from the view type alone.
 * BaseCommonViewHolder.bind receives the item's data and position. Updates with payloads fall
 * through to a full rebind.
 */
package com.galvonex.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.adapter.model.AdapterItem;
import com.galvonex.ui.adapter.viewholder.BaseCommonViewHolder;
import com.galvonex.ui.adapter.viewholder.ViewHolderTypes;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter {

    private List<AdapterItem> mDataList = new ArrayList<>();

    /**
     * The list is cleared first, so null leaves the adapter empty; items are copied into the
     * adapter's own list, and nothing is notified.
     */
    public void setData(List<AdapterItem> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
    }

    public BaseCommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // The parent is not used; the holder depends only on the view type.
        return ViewHolderTypes.create(viewType);
    }

    public void bindItem(BaseCommonViewHolder holder, int position) {
        holder.bind(mDataList.get(position).data, position);
    }

    public void bindItemWithPayloads(BaseCommonViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView.Adapter's default payload overload calls the two-argument onBindViewHolder,
        // so payloads are ignored and bindItem runs in full.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from each item, so positions in one list can use different holders.
        return mDataList.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseCommonViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((BaseCommonViewHolder) holder, position, payloads);
    }
}
