/*
 * Shows public-account messages found by a search in a ListView, one CommonListItem per message
 * with its title, send time, owner name and thumbnail. setMessages supplies the list and
 * appendMessages grows it, and both refresh the view. getLastMessageId gives the id of the last
 * loaded message. Owner names come from the current user's profile or from the person cache.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.PubAccountMessage;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

public class SearchAppMsgAdapter extends BaseAdapter {
    private Context mContext;
    private List<PubAccountMessage> messages;

    public SearchAppMsgAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<PubAccountMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<PubAccountMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Expects a list already set through setMessages that supports addAll; new items go after the
     * current last one, in order.
     */
    public void appendMessages(List<PubAccountMessage> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public String getLastMessageId() {
        // Returns null both when no list has been set and when it is empty.
        if(messages != null && messages.size() > 0) {
            return messages.get(messages.size() - 1).getMessageId();
        }

        return null;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchAppMsgViewHolder holder = null;
        View view = convertView;
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_app_msgs_item, parent, false);

            holder = new SearchAppMsgViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (SearchAppMsgViewHolder) view.getTag();
        }

        PubAccountMessage msg = messages.get(position);
        holder.contactInfoHolder.setSecondLineText(msg.getSendTime() + "");
        holder.contactInfoHolder.setFirstLineText(msg.getTitle() + "");

        PersonDetail p = Cache.getPersonByNumber(msg.getPersonId() + "");

        // The current user's own name wins. Otherwise the cached person's name is used, and a
        // person missing from the cache gives an empty owner name.
        String ownerName = Me.get().isCurrentMe(msg.getPersonId() + "") ? Me.get().name
                : (p != null ? p.name : "");

        holder.contactInfoHolder.setFileOwnerVisibility(View.VISIBLE);
        holder.contactInfoHolder.setFileOwner(ownerName + "");

        holder.contactInfoHolder.setAvatarUrlDirect(msg.getThumbUrl());

        // The keyed tag holds the message alongside the holder tag set at inflation, so neither
        // overwrites the other.
        view.setTag(R.id.search_app_msg_filter, msg);

        // Only the last row drops its divider; the else branch restores it on rows recycled from
        // the end.
        if (position == getCount() - 1) {
            holder.lineDivider.setVisibility(View.GONE);
        } else {
            holder.lineDivider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public class SearchAppMsgViewHolder {
        public CommonListItemHolder contactInfoHolder;
        public View lineDivider;

        public SearchAppMsgViewHolder(View view) {
            lineDivider = view.findViewById(R.id.line_divider);
            CommonListItem item = (CommonListItem) view.findViewById(R.id.common_list_item);

            this.contactInfoHolder = item.getContactInfoHolder();
        }
    }
}
