/*
 * Renders the breadcrumb bar from a list owned by the caller. The activity mutates that list and
 * then calls notifyDataSetChanged. The last item is the current page: it has no arrow, its own
 * text colour, a transparent background, and it is not clickable. Every earlier item stores its
 * position as a tag, and the shared click listener reports that position and item to the
 * OnNavigationClickListener.
 */
package com.galvonex.ecosystem.ui.main;

import android.content.Context;
import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.shared.res.AppResources;

import java.util.List;

public class EcoNavigationAdapter extends CommonAdapter<EcoNavigationItem> {

    private OnNavigationClickListener listener;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the tag set in convert, which is only set on items that are
            // not last.
            int position = (int) view.getTag();
            listener.onNavigationClick(position, getDatas().get(position));
        }
    };

    public EcoNavigationAdapter(Context context, List<EcoNavigationItem> datas, OnNavigationClickListener listener) {
        super(context, AppResources.layout.department_tree_item, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, EcoNavigationItem data, int position) {
        // isLast is recomputed on each bind, so a full refresh after the list shrinks makes the
        // new final item non-clickable.
        boolean isLast = position == getDatas().size() - 1;
        holder.setText(AppResources.id.tv_depname, data.getTitle())
                .setVisible(AppResources.id.iv_arrow, !isLast)
                .setTextColorRes(AppResources.id.tv_depname, isLast ? AppResources.color.fc1 : AppResources.color.theme_fc18)
                .setBackgroundRes(AppResources.id.ll_dept_tree_bg, isLast ? AppResources.drawable.transparent_background : AppResources.drawable.selector_navor_horizionlistview_item);
        // Clickability is set in both branches because a recycled view can still hold a listener
        // from an earlier position; making it non-clickable stops that listener from firing.
        if (isLast) {
            holder.getView(AppResources.id.ll_dept_tree_bg).setClickable(false);
        } else {
            holder.getView(AppResources.id.ll_dept_tree_bg).setClickable(true);
            holder.setTag(AppResources.id.ll_dept_tree_bg, position)
                    .setOnClickListener(AppResources.id.ll_dept_tree_bg, onClickListener);
        }
    }

    public interface OnNavigationClickListener {
        void onNavigationClick(int position, EcoNavigationItem data);
    }
}
