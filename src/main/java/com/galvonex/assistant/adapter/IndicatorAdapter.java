/*
 * Draws a row of page indicators whose count and highlighted position come only from the two
 * setters; each bound view gets one color when it is the selected one and another otherwise.
 */
package com.galvonex.assistant.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class IndicatorAdapter extends RecyclerView.Adapter {

    private int size = 0;
    private int selectedIndex = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int viewType) {
        bindItemViewHolder((IndicatorViewHolder) holder, viewType);
    }

    public IndicatorViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        return new IndicatorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_indicator, parent, false));
    }

    /**
     * Neither setter notifies the adapter; a change shows only on the next rebind.
     */
    public void setSize(int size){
        this.size = size;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void bindItemViewHolder(final IndicatorViewHolder holder, int position){
           // Only the position equal to selectedIndex gets fc5 and all others get fc2, e.g. with
           // size 3 and index 1 only the middle view differs.
           if(position == selectedIndex){
               holder.indicatorView.setBackgroundColor(holder.indicatorView.getResources().getColor(R.color.fc5));
           }else{
               holder.indicatorView.setBackgroundColor(holder.indicatorView.getResources().getColor(R.color.fc2));
           }
    }

    @Override
    public int getItemCount() {
        return size;
    }

}
