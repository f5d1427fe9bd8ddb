/*
 * Backs the list of chat-message search hits within a group. Each SearchInfo becomes a row with
 * the group avatar and name, a send time and the message text, which is highlighted when highlight
 * data is present. addData appends rows and clearAllData empties them, and both notify the list so
 * it redraws. Tapping a row passes that row's SearchInfo to the listener given at construction. A
 * ViewHolder2 stored as the row view's tag lets recycled rows skip the findViewById lookups.
 */
package com.galvonex.search.ingroup.chatrecord;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.DateUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.AppContext;
import com.galvonex.module.search.R;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.entity.SearchInfo;

import java.util.LinkedList;
import java.util.List;

public class SearchInGroupChatAdapter extends BaseAdapter {

    private OnItemClickListener itemClickListener;
    private Context mContext;
    /**
     * Only addData appends and only clearAllData empties this list, so row order is insertion
     * order across every page appended since the last clear.
     */
    private List<SearchInfo> messageList = new LinkedList<>();

    public SearchInGroupChatAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same message can get a different id after the list
        // is cleared and refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchInfo searchInfo = messageList.get(position);
        View view = convertView;
        ViewHolder2 holder;
        // A row is inflated and given a new holder only when there is no view to recycle;
        // otherwise the holder saved in the recycled view's tag is reused.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_item, parent, false);
            holder = new ViewHolder2(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }
        String photoUrl = searchInfo.group.headerUrl;
        // A size parameter of 180 is added to the avatar URL before loading, and common_img_people
        // is the placeholder image.
        photoUrl = ImageLoader.appendSpecParam(photoUrl, 180);
        ImageLoader.loadImageDeprecated(AppContext.getApplication(), photoUrl, holder.avatar,
                R.drawable.common_img_people, false, "", 8, 14, 20);
        String title = searchInfo.group.groupName;
        holder.nameView.setText(title);
        // The flag is hidden first because a recycled row may still show it from an earlier item.
        // It is shown again only when the sender resolves to a person whose org flag text equals
        // the ext_group string.
        holder.orgFlagView.setVisibility(View.GONE);
        if (searchInfo.message != null && searchInfo.message.fromUserId != null && SearchManager.getInstance() != null) {
            PersonDetail detail = SearchManager.getInstance().getPersonByNumber(searchInfo.message.fromUserId);
            if (detail != null && TextUtils.equals(ResourceUtils.getStringById(R.string.ext_group), detail.getOrgFlagForOPPO())) {
                holder.orgFlagView.setVisibility(View.VISIBLE);
            }
        }
        // Precondition: from here on searchInfo.message must be non-null, because it is read
        // without the check used above.
        String fmtTime = DateUtils2.formatRelativeDate(searchInfo.message.sendTime);
        String todayTip = mContext.getString(R.string.search_file_today_text);
        // An empty formatted time shows as "Unknown". If the relative formatter returns exactly
        // the "today" string, the row shows the clock time instead of that word.
        if (TextUtils.isEmpty(fmtTime)) {
            fmtTime = "Unknown";
        } else if (!TextUtils.isEmpty(todayTip) && todayTip.equals(fmtTime)) {
            fmtTime = DateUtils2.formatTimeOnly(searchInfo.message.sendTime);
        }
        holder.timeView.setText(fmtTime);
        String content = searchInfo.message.content;
        if (!TextUtils.isEmpty(content)) {
            // With highlight data, the text is built as HTML colored with tt_high_light_text_color
            // and parsed by Html.fromHtml. Without it, the raw content is shown. Empty content
            // sets "" so a recycled row does not keep the previous item's text.
            if (searchInfo.highlight != null && !searchInfo.highlight.isEmpty()) {
                holder.contentView.setText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(searchInfo.highlight,
                        mContext.getResources().getColor(R.color.tt_high_light_text_color))));
            } else {
                holder.contentView.setText(content);
            }
        } else {
            holder.contentView.setText("");
        }
        // The listener is replaced on every bind so that it captures this position's searchInfo
        // and not the item the view was first inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(searchInfo);
                }
            }
        });
        return view;
    }

    /**
     * Appends after the rows already present, so successive pages add up until clearAllData runs.
     * A null list makes LinkedList.addAll throw a NullPointerException.
     */
    public synchronized void addData(List<SearchInfo> newList) {
        messageList.addAll(newList);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        messageList.clear();
        notifyDataSetChanged();
    }


    public class ViewHolder2 {
        ImageView avatar;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView orgFlagView;


        public ViewHolder2(View v) {
            avatar = (ImageView) v.findViewById(R.id.msg_avatar);
            nameView = (TextView) v.findViewById(R.id.msg_name);
            contentView = (TextView) v.findViewById(R.id.msg_content);
            timeView = (TextView) v.findViewById(R.id.msg_time);
            // This view is the per-row flag that the sender check in getView shows or hides.
            orgFlagView = (TextView) v.findViewById(R.id.org_flag_liaotianjilu);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(SearchInfo searchInfo);
    }
}
