/*
 * Displays a list of announcement entries in a RecyclerView, one inflated row per entry, and
 * passes row taps to an optional listener. Each row is created with the adapter itself as its
 * click listener, and binding stores the row's entity as the row view's tag so onClick can hand
 * that entity back. The adapter keeps the list reference it is given and reads it directly, and
 * getLastId reports the id of its final entry.
 */
package com.galvonex.ui.activity.announcement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter  implements View.OnClickListener {
    private Context mContext;
    private List<AnnouncementEntity> mItems;
    private HeaderAndFooterWrapper headerWrapper;
    private OnItemClickListener listener = null;

    /**
     * Only stores the reference; nothing here notifies the RecyclerView, so the caller must
     * trigger a refresh after setting or changing the list.
     */
    public void setItems(List<AnnouncementEntity> items){
        mItems = items;

    }
    public void setHeaderWrapper(HeaderAndFooterWrapper wrapper){
        this.headerWrapper = wrapper;
    }
    public AnnouncementAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(mContext).inflate(R.layout.announcement_item,parent,false);
        // This one adapter serves as click listener for every row; which entity was tapped is
        // recovered later from the tag set in bindViewHolder.
        view.setOnClickListener(this);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder)holder, position);
    }
    public void bindViewHolder(ViewHolder holder, int position){
        AnnouncementEntity entity = mItems.get(position);
        String publishTime = entity.getPublishTime();
        String updateTime = entity.getUpdateTime();

        setTextIfNotEmpty(holder.title, entity.getTitle());
        setTextIfNotEmpty(holder.contentView, entity.getContent());
        // Cleared first because holders are recycled; otherwise a row whose publisher or modifier
        // is empty would keep the previous row's text.
        holder.publisherView.setText("");
        // Equal times are read as an unedited entry, so the publisher is shown; otherwise the
        // modifier is shown. publishTime must be non-null, since equals is called on it.
        if(publishTime.equals(updateTime)) {
            if(!TextUtils.isEmpty(entity.getPublisher())) {
                holder.publisherView.setText(String.format(mContext.getResources().getString(R.string.announcement_publish_info), entity.getPublisher()));
            }
        } else {
            if(!TextUtils.isEmpty(entity.getModifier())) {
                holder.publisherView.setText(String.format(mContext.getResources().getString(R.string.announcement_update_info), entity.getModifier()));
            }
        }
        // The time column always shows updateTime, which matches publishTime for unedited entries.
        setTextIfNotEmpty(holder.publishTimeView, updateTime);
        holder.itemView.setTag(entity);
    }
    /**
     * Clears the view on null or empty text, again so a recycled row never shows stale content.
     */
    private void setTextIfNotEmpty(TextView textView, String text){
        if(!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A list that has not been set yet counts as zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The cast relies on the tag stored in bindViewHolder; with no listener set, taps do
            // nothing.
            listener.onItemClick((AnnouncementEntity) v.getTag());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView contentView;
        private TextView publishTimeView;
        private TextView publisherView;

        public ViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.announcement_title);
            contentView = view.findViewById(R.id.announcement_content);
            publisherView = view.findViewById(R.id.announcement_publisher);
            publishTimeView = view.findViewById(R.id.announcement_publish_time);

        }
    }

    /**
     * 获取最后一个公告ID
     */
    public String getLastId() {
        // Returns null when ResourceUtils reports the list empty, otherwise the id of the last
        // element.
        if (!ResourceUtils.isCollectionEmpty(mItems)) {
            return mItems.get(mItems.size() -1).getId();
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(AnnouncementEntity entity);
    }
}
