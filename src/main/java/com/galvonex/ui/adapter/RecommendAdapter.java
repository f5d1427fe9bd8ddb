/*
 * Adapts ExtraFriendRecommendAdapter's row building to a ListView. getView creates or reuses that
 * adapter's ViewHolder, stores it as the row's tag and lets it bind the partner at the position.
 * Both adapters are built on the same list, so counts and bound data agree. The ListView seen in
 * getView is remembered so that a tap on a row's person can be replayed as an item click on that
 * list, while add and ignore taps go straight to the caller's listener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.adapter.ExtraFriendRecommendAdapter.ViewHolder;

import java.util.List;

/**
 * The recommended partners' rows for a ListView: each row is built and bound as in
 * ExtraFriendRecommendAdapter. A tap on a row's person opens it as a tap on the row does.
 */
public class RecommendAdapter extends BaseAdapter {
    public interface OnItemActionListener {
        void onAddClick(int position);

        void onIgnoreClick(int position);
    }

    /**
     * Builds and binds every row; this adapter only supplies positions and recycling.
     */
    private final ExtraFriendRecommendAdapter rows;
    private final List<RecommendPartnerInfo> recommendList;
    /**
     * Taken from getView's parent, so it stays null until the first row is drawn; person taps
     * before then are dropped.
     */
    private ListView listView;

    public RecommendAdapter(Context context, List<RecommendPartnerInfo> recommendList) {
        this.rows = new ExtraFriendRecommendAdapter(context, recommendList);
        this.recommendList = recommendList;
    }

    /**
     * The listener hears nothing until this is called; a later call replaces the listener set on
     * the rows.
     */
    public void setOnItemActionListener(final OnItemActionListener listener) {
        rows.setOnRecommendActionListener(new ExtraFriendRecommendAdapter.OnRecommendActionListener() {
            @Override
            public void onIgnoreClick(int position) {
                listener.onIgnoreClick(position);
            }

            @Override
            public void onAddClick(int position) {
                listener.onAddClick(position);
            }

            @Override
            public void onPersonInfoClick(int position) {
                if (listView != null) {
                    // List positions count header views, so the header count is added. With one
                    // header, data position 2 is clicked as list position 3 with id 2, which
                    // matches getItemId. The item click listener receives a null view.
                    listView.performItemClick(null, position + listView.getHeaderViewsCount(), position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent instanceof ListView) {
            listView = (ListView) parent;
        }
        // A recycled row already carries its holder as its tag; a fresh holder is created with
        // view type 0.
        ViewHolder holder = convertView == null ? rows.createItemViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
        // The tag is set on every bind so that the next reuse of this view finds its holder.
        holder.itemView.setTag(holder);
        rows.bindItem(holder, position);
        return holder.itemView;
    }
}
