/*
 * Draws one page-indicator dot per page, highlighting the dot at selectedPosition. Neither setter
 * notifies the RecyclerView, so callers set the count before attaching the adapter and call
 * notifyDataSetChanged after changing the selection.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.viewholder.EmotionIndicatorViewHolder;
import com.alnedex.im.R;

public class EmotionIndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int mCount = 0;

    private int selectedPosition = 0;

    @Override public int getItemCount() {
        return mCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmotionIndicatorViewHolder(View.inflate(parent.getContext(), R.layout.emotion_indicator_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionIndicatorViewHolder emotionIndicatorViewHolder = (EmotionIndicatorViewHolder) holder;
        // Every non-selected dot is explicitly set to the normal drawable, which also clears a
        // highlight left on a recycled holder.
        if (position == selectedPosition) {
            emotionIndicatorViewHolder.getIndicatorIcon().setImageResource(R.drawable.message_btn_display_press);
        } else {
            emotionIndicatorViewHolder.getIndicatorIcon().setImageResource(R.drawable.message_btn_display_normal);
        }
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
