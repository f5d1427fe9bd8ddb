/*
 * Shows emotion edit items in square cells, each a quarter of the screen width. Binding is left to
 * EmotionEditItemViewHolder, which gets the SelectCallback when it is created.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewholder.EmotionEditItemViewHolder;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<EmotionEditListItem> mData = new ArrayList<>();

    private int width;

    private SelectCallback callback;

    public EmotionEditAdapter(Context context) {
        this.mContext = context;
        // Computed once at construction using integer division. Example: 1080 px gives 270 px
        // cells, and 1081 px also gives 270.
        int setWidth = context.getResources().getDisplayMetrics().widthPixels;
        width = setWidth/4;
    }

    public List<EmotionEditListItem> getData() {
        return mData;
    }

    /**
     * The reference is replaced without a notify call, so the caller must refresh the adapter.
     */
    public void setData(List<EmotionEditListItem> mData) {
        this.mData = mData;
    }

    /**
     * The callback goes into each holder at creation, so it must be set before the first holders
     * are built; later changes don't reach existing holders.
     */
    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View item = LayoutInflater.from(mContext).inflate(R.layout.emotion_edit_list_item_layout, parent, false);
                viewHolder = new EmotionEditItemViewHolder(item, callback);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionEditListItem edit = mData.get(position);
        if (holder.getItemViewType() == 1) {
            EmotionEditItemViewHolder itemHolder = (EmotionEditItemViewHolder) holder;
            // Each bind sets fresh width-by-width params, so every cell stays square.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            itemHolder.itemView.setLayoutParams(params);
            itemHolder.bind(edit, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always 1, so onCreateViewHolder's only case always builds a holder.
        return 1;
    }

    /**
     * Generic over the selected model type T, which the holder passes to onSelected.
     */
    public abstract static class SelectCallback<T> {
        public abstract void onSelected(T model);

    }
}
