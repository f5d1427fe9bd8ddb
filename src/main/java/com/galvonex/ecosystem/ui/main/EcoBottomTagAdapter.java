/*
 * Shows the selected tags as a horizontal row of names, starting from an empty list that addTag
 * and removeTag grow and shrink. Each name view holds its adapter position as a view tag, so one
 * shared click listener can look up the tapped item and pass both to the OnTagClickListener given
 * at construction.
 */
package com.galvonex.ecosystem.ui.main;

import android.content.Context;
import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.shared.res.AppResources;

import java.util.ArrayList;

public class EcoBottomTagAdapter extends CommonAdapter<EcoTagData> {

    private OnTagClickListener listener;

    /**
     * Reads back the Integer position that convert stored on the view, then fetches the item from
     * the current list at that index.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            listener.onTagClick(position, getDatas().get(position));
        }
    };

    public EcoBottomTagAdapter(Context context, OnTagClickListener listener) {
        super(context, AppResources.layout.eco_item_bottom_tag, new ArrayList<EcoTagData>());
        this.listener = listener;
    }

    /**
     * Rebinds every row after each change, so the positions stored as view tags stay in step with
     * the list order.
     */
    public void addTag(EcoTagData data) {
        getDatas().add(data);
        notifyDataSetChanged();
    }

    public void removeTag(EcoTagData data) {
        // List.remove(Object) drops the first element equal to data; if none matches, the list is
        // unchanged but still refreshed.
        getDatas().remove(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, EcoTagData data, int position) {
        holder.setText(AppResources.id.eco_tag_name, data.getName())
                .setTag(AppResources.id.eco_tag_name, position)
                .setOnClickListener(AppResources.id.eco_tag_name, onClickListener);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, EcoTagData data);
    }
}
