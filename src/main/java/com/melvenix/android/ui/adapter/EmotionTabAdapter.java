/*
 * Binds emotion package tabs to a RecyclerView. When recentVisible is true, an extra tab takes
 * position 0, backed by a RecentEmotionSet over an empty list, and every package tab shifts one
 * place along. None of the setters notify. The owner changes the data, the recent visibility or
 * the selected position and then notifies the adapter itself.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.data.set.EmotionDataSet;
import com.melvenix.android.data.set.RecentEmotionSet;
import com.melvenix.android.ui.viewholder.EmotionTabItemVH;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of emotion package tabs under the panel: one icon per package, led by the recent tab
 * when it is shown; a tap reports the tab's page position.
 */
public class EmotionTabAdapter extends RecyclerView.Adapter<EmotionTabItemVH> {

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    /**
     * Used only as the item bound to the recent tab. Its list starts empty, and nothing in this
     * adapter fills it.
     */
    private final EmotionDataSet recentSet = new RecentEmotionSet(new ArrayList<EmotionItem>());
    private List<EmotionDataSet> data;
    private boolean recentVisible;
    private int selectedPosition;
    private OnTabSelectListener listener;

    public void setData(List<EmotionDataSet> data) {
        this.data = data;
    }

    public void setRecentVisible(boolean recentVisible) {
        this.recentVisible = recentVisible;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EmotionTabItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emotion_tab_item_layout, parent, false);
        return new EmotionTabItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EmotionTabItemVH holder, int position) {
        EmotionDataSet item;
        if (recentVisible) {
            // With the recent tab shown, position 0 binds the recent set and position 3 reads
            // data.get(2).
            item = position == 0 ? recentSet : data.get(position - 1);
        } else {
            item = data.get(position);
        }
        holder.bind(item, position, selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so a tab that has moved since
                // binding reports where it is now. NO_POSITION, returned while the holder is
                // leaving the list, is ignored. The reported value counts the recent tab when it
                // is visible.
                int clicked = holder.getAdapterPosition();
                if (listener != null && clicked != RecyclerView.NO_POSITION) {
                    listener.onTabSelected(clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero tabs, so with the recent tab shown the strip has exactly
        // one tab.
        return (recentVisible ? 1 : 0) + (data != null ? data.size() : 0);
    }
}
