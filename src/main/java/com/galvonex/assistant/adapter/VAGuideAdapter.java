/*
 * Shows a guide list that mixes two row kinds: SGuideItemBean rows with a title, description and
 * logo, and SGuideSubItemBean rows with a topic and a nested list of lines. getItemViewType maps
 * each item to 0 or 1, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * a row only when the item and holder kinds agree. Taps on SGuideItemBean rows go to
 * GuideClickListener with the item and its bound position; sub rows do not react to taps. Every
 * row hides its divider when it is the last one.
 */
package com.galvonex.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.assistant.net.model.SGuideItemBase;
import com.galvonex.assistant.net.model.SGuideItemBean;
import com.galvonex.assistant.net.model.SGuideSubItemBean;

import java.util.ArrayList;
import java.util.List;

public class VAGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public GuideClickListener clickListener;
    private boolean expanded;
    /**
     * setItems copies the given items into this list, so later changes to the caller's list show
     * only after setItems is called again.
     */
    private List<SGuideItemBase> items = new ArrayList<>();


    public VAGuideAdapter(GuideClickListener listener) {
        clickListener = listener;
    }

    /**
     * Replaces all rows and refreshes the whole list.
     */
    public void setItems(List<? extends SGuideItemBase> list, boolean expanded) {
        this.expanded = expanded;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Sub items get type 1 and any other item gets 0; a position past the end falls back to the
     * default type.
     */
    @Override
    public int getItemViewType(int position) {
        SGuideItemBase item = getItem(position);
        if (item != null) {
            return item instanceof SGuideSubItemBean ? 1 : 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the sub layout.
        if (viewType == 0)
            return new ParentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_guide, parent, false));
        else
            return new SubViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_guide_sub, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // If the item and holder kinds differ, for example a base item that is neither subclass in
        // a type 0 holder, nothing is bound and the row keeps what it showed before.
        SGuideItemBase item = getItem(position);
        if (item != null) {
            if (item instanceof SGuideItemBean && holder instanceof ParentViewHolder) {
                SGuideItemBean origin = (SGuideItemBean) item;
                ParentViewHolder parent = (ParentViewHolder) holder;
                Context context = holder.itemView.getContext();
                parent.titleText.setText(origin.getTitle());
                if (TextUtils.isEmpty(origin.getDescription())) {
                    parent.descText.setVisibility(View.GONE);
                } else {
                    parent.descText.setVisibility(View.VISIBLE);
                    parent.descText.setText(origin.getDescription());
                }

                ImageLoader.loadImage(context, origin.getLogo(), parent.iconView, R.drawable.assistant_icon_business);

                parent.contentView.setTag(origin);
                // Stores the listener and this position for the click callback; the position stays
                // fixed until the row is bound again.
                parent.bind(clickListener, position);
                // The divider shows on every row but the last. With three items, positions 0 and 1
                // show it and position 2 hides it.
                parent.divider.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.GONE);
            } else if (item instanceof SGuideSubItemBean && holder instanceof SubViewHolder) {
                SGuideSubItemBean origin = (SGuideSubItemBean) item;
                SubViewHolder subViewHolder = (SubViewHolder) holder;

                subViewHolder.titleText.setText(origin.getTopic());

                List<String> contentList = origin.getContent();
                if (!ResourceUtils.isCollectionEmpty(contentList)) {
                    subViewHolder.contentList.setVisibility(View.VISIBLE);
                    // A new nested adapter is created on every bind and replaces the one from the
                    // row's previous item.
                    SubDescAdapter adapter = new SubDescAdapter(contentList);
                    subViewHolder.contentList.setAdapter(adapter);
                } else {
                    subViewHolder.contentList.setVisibility(View.GONE);
                }

                subViewHolder.divider.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns null for an empty list or for a position at or past the end, instead of throwing.
     */
    public SGuideItemBase getItem(int position) {
        if (this.items != null && this.items.size() > 0 && position < items.size())
            return items.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface GuideClickListener {
        void onItemClick(SGuideItemBean itemBean, int position);
    }

    /**
     * The tag on contentView carries the item. A click is forwarded only when that tag is an
     * SGuideItemBean and a listener has been bound.
     */
    public static final class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GuideClickListener clickListener;
        private View contentView;
        private ImageView iconView;
        private TextView descText;
        private TextView titleText;
        private int mPos;
        private View divider;


        ParentViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.rl_content);
            iconView = itemView.findViewById(R.id.iv_guide_icon);
            descText = itemView.findViewById(R.id.tv_guide_desc);
            titleText = itemView.findViewById(R.id.tv_guide_title);
            divider = itemView.findViewById(R.id.divider);
            contentView.setOnClickListener(this);
        }

        void bind(GuideClickListener clickListener, int position) {
            this.clickListener = clickListener;
            this.mPos = position;
        }

        @Override
        public void onClick(View v) {
            if (v == contentView && v.getTag() != null && v.getTag() instanceof SGuideItemBean) {
                SGuideItemBean guideInfo = (SGuideItemBean) v.getTag();
                if (clickListener != null) {
                    clickListener.onItemClick(guideInfo, mPos);
                }
            }
        }
    }

    public final static class SubViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        RecyclerView contentList;

        View divider;

        SubViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_sub_title);

            contentList = itemView.findViewById(R.id.rv_sub_content);

            // The layout manager is set once, at creation. A LinearLayoutManager built from just a
            // context lays the nested rows out vertically.
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            contentList.setLayoutManager(manager);
            divider = itemView.findViewById(R.id.divider);
        }

    }


}
