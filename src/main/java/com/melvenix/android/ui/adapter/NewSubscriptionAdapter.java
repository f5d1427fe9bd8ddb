/*
 * Shows a flat list of contact entries in a RecyclerView as two kinds of row: section titles and
 * items with an icon. getItemViewType reads each entry's section flag to pick a title or an item,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the entry at
 * that position. Taps on an item's image go to the listener, which may be set before or after the
 * entries.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.entity.ContactListItem;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新订阅号和企业号布局
 */
public class NewSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so the list shows no rows until setEntries is called.
     */
    protected List<ContactListItem> entries = new ArrayList<>();
    protected SubscriptionActionListener listener;
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any value
     * other than 101 gets an item row.
     */
    private final int titleViewType = 101;
    private final int itemViewType = 102;

    public void setEntries(List<ContactListItem> entries) {
        // Holds the caller's list directly rather than a copy, so later changes to that list reach
        // the adapter.
        this.entries = entries;
    }

    public void setListener(SubscriptionActionListener listener) {
        // May stay null; both click handlers check for null before calling it.
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == titleViewType) {
            View layout = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.layout_subscription_list_title,null);
            TitleViewHolder holder = new TitleViewHolder(layout);
            return holder;
        } else {
            View layout = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.layout_subscription_list_item, null);
            ItemViewHolder holder = new ItemViewHolder(layout);
            return holder;
        }
    }

    /**
     * Keeps the title TextView found once at creation so binding does not search the layout again.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textview);
        }

        public TextView titleView;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_view);
            imageView = (ImageView) view.findViewById(R.id.image_view);
        }

        public TextView textView;
        public ImageView imageView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Both branches read the same entry; the holder's class, chosen earlier through
        // getItemViewType, decides which branch runs.
        final ContactListItem entry = entries.get(position);
        if (viewHolder instanceof TitleViewHolder) {
            // Title rows get an 8dp top margin to separate sections, except the first row, which
            // gets 0; both cases set the margin because a recycled holder keeps the params from
            // its last use.
            if(position != 0){
                TitleViewHolder holder = (TitleViewHolder) viewHolder;
                // The cast requires the title TextView's parent in the title layout to be a
                // LinearLayout, or it throws ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
                params.topMargin = q.rorbin.badgeview.DisplayUtil.dp2px(holder.titleView.getContext(), 8);
                holder.titleView.setLayoutParams(params);
            } else {
                TitleViewHolder holder = (TitleViewHolder) viewHolder;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
                params.topMargin = 0;
                holder.titleView.setLayoutParams(params);
            }
            ((TitleViewHolder)viewHolder).titleView.setText(entry.getTitleName());
        }
        if (viewHolder instanceof ItemViewHolder) {
            // Person entries load the photo with a placeholder drawable and report image taps
            // through onPersonClicked.
            if (entry.getPersonDetail() != null) {
                Context context = MelvenixApplication.getContext();
                ImageLoader.loadContextImage(context, entry.getPersonDetail().getPhotoUrl(), ((ItemViewHolder) viewHolder).imageView, R.drawable.app_img_app_normal);
                ((ItemViewHolder) viewHolder).textView.setText(entry.getPersonDetail().name);
                ((ItemViewHolder) viewHolder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPersonClicked(entry.getPersonDetail());
                        }
                    }
                });
            } else if (entry.getTitleName() != null && entry.getTitleName().equals(ResourceUtils.getStringById(R.string.ext_170))) {
                // Clearing any Glide request on this recycled view first stops a photo load
                // started for an earlier entry from replacing the local image.
                Glide.with(((ItemViewHolder) viewHolder).imageView).clear(((ItemViewHolder) viewHolder).imageView);
                ((ItemViewHolder) viewHolder).imageView.setImageResource(entry.getImageResource());
                ((ItemViewHolder) viewHolder).textView.setText(entry.getTitleName());
                ((ItemViewHolder) viewHolder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExtraClicked();
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives image taps from item rows: onPersonClicked for person entries, onExtraClicked for
     * the ext_170 entry.
     */
    public interface SubscriptionActionListener {
        void onExtraClicked();

        void onPersonClicked(PersonDetail person);
    }

    @Override
    public int getItemViewType(int position) {
        // For entries [section, person, person], position 0 gives 101 and positions 1 and 2 give
        // 102.
        if (entries.get(position).isSectionView()) {
            return titleViewType;
        } else {
            return itemViewType;
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
