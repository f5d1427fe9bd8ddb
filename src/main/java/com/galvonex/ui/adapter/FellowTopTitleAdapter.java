/*
 * Shows the entries of a top menu as a list of text rows and reports which entry was tapped.
 * setData fills an adapter-owned list, and onCreateViewHolder inflates each row with the
 * application context. bindItem sets the entry's name and a click handler. The handler passes the
 * entry itself, not its position, to the OnTopMenuClickListener set through setListener.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.alnedex.im.R;
import com.galvonex.ui.view.FellowTopTitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class FellowTopTitleAdapter extends RecyclerView.Adapter<FellowTopTitleAdapter.ViewHolder> {
    /**
     * Owned by the adapter and never null, so getItemCount and bindItem need no null check.
     */
    private List<ShowTopMenuData.Item> items = new ArrayList<>();
    private FellowTopTitlePopupWindow.OnTopMenuClickListener listener;

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        bindItem(holder, position);
    }

    @Override
    public  ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        ViewHolder holder = createItemViewHolder(parent, viewType);
        return holder;
    }

    public ViewHolder createItemViewHolder( ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.fellow_top_menu_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem( ViewHolder holder, final int position) {
        final ShowTopMenuData.Item item = items.get(position);
        holder.mTextView.setText(item.name);
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; taps made before setListener is called do nothing.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given entries into the owned list, so later changes to the caller's list do not
     * affect the rows. A null argument just empties it. No change notification is sent, so the
     * caller must refresh the adapter after calling this.
     */
    public void setData(List<ShowTopMenuData.Item> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setListener(FellowTopTitlePopupWindow.OnTopMenuClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView mTextView;
        private View filterLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_name);
            filterLayout = itemView.findViewById(R.id.group_filter_layout);

        }
    }
}
