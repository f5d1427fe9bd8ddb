/*
 * Lists received mention messages, each with a formatted send time, content with emoji and links
 * rendered, and the sender's name and avatar when the person cache has them. onCreateViewHolder
 * and onBindViewHolder delegate to createItemViewHolder and bindItem. The adapter itself is the
 * shared click listener for every row: bindItem stores the message in a view tag, and onClick
 * passes the clicked view's tag to the listener set with setListener.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DateUtils2;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.utils.EmojiAliasTable;

import java.util.List;

public class MentionMsgAdapter extends RecyclerView.Adapter<MentionMsgAdapter.ViewHolder> implements View.OnClickListener {
    private List<RecMessageItem> messages;
    /**
     * Stays null until setListener is called; until then clicks are ignored.
     */
    private OnMessageClickListener listener = null;
    /**
     * Must be an Activity, because bindItem casts it for linkifying the content.
     */
    private Context mContext;

    @Override
    public void onBindViewHolder( com.galvonex.ui.adapter.MentionMsgAdapter.ViewHolder holder, int position) {

        bindItem(holder, position);
    }

    @Override
    public  com.galvonex.ui.adapter.MentionMsgAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        com.galvonex.ui.adapter.MentionMsgAdapter.ViewHolder holder = createItemViewHolder(parent, viewType);
        return holder;
    }

    public MentionMsgAdapter(Context context, List<RecMessageItem> messageItems) {
        this.mContext = context;
        this.messages = messageItems;
    }

    public com.galvonex.ui.adapter.MentionMsgAdapter.ViewHolder createItemViewHolder( ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.mention_msg_item, parent, false);
        com.galvonex.ui.adapter.MentionMsgAdapter.ViewHolder holder = new com.galvonex.ui.adapter.MentionMsgAdapter.ViewHolder(itemView);
        // One adapter instance handles clicks for every row, so the row's identity comes from the
        // view tag, not from the holder.
        itemView.setOnClickListener(this);
        return holder;
    }

    public void bindItem( com.galvonex.ui.adapter.MentionMsgAdapter.ViewHolder holder, final int position) {
        RecMessageItem messageItem = messages.get(position);
        if (null == messageItem) {
            return;
        }
        // An empty relative date becomes the "unknown" string. A label equal to the localized
        // "today" string is replaced by the time of day only, so a message from today shows its
        // clock time instead of the word for today. Other labels stay as returned.
        String timeStr = DateUtils2.formatRelativeDate(messageItem.sendTime);
        String todayStr = MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
        if (TextUtils.isEmpty(timeStr)) {
            timeStr = MelvenixApplication.getContext().getString(R.string.todonotice_title_unknow);
        } else if (!TextUtils.isEmpty(todayStr) && todayStr.equals(timeStr)) {
            timeStr = DateUtils2.formatTimeOnly(messageItem.sendTime);
        }
        holder.timeView.setText(timeStr);
        SpannableString ss = EmojiAliasTable.buildEmojiText(mContext, messageItem.content);
        // The fc5 color is passed for each of the three color arguments.
        ActivityUtils.linkifyText((Activity) mContext, holder.contentView, ss, null, ActivityUtils.timeFormat, null, R.color.fc5, R.color.fc5, R.color.fc5);

        // onClick reads this tag.
        holder.rootView.setTag(messageItem);
        // Name and avatar are cleared first so a recycled holder does not keep the previous
        // sender's values when the lookup below finds nothing.
        holder.userNameView.setText("");
        holder.avatar.setImageDrawable(null);

        // Without a sender id or a cached person, this returns with the name and avatar left
        // empty.
        if(StringUtils2.isNullOrEmpty(messageItem.fromUserId)) {
            return;
        }
        PersonDetail personDetail = PersonCache.getInstance().findByPersonId(messageItem.fromUserId);
        if (null == personDetail) {
            return;
        }
        // Name and photo are applied separately, so a person with a name but no photo url shows
        // the name with an empty avatar.
        if (!StringUtils2.isNullOrEmpty(personDetail.name)) {
            holder.userNameView.setText(personDetail.name);
        }
        if (!StringUtils2.isNullOrEmpty(personDetail.photoUrl)) {
            ImageLoader.loadAvatar(mContext, personDetail.photoUrl, holder.avatar);
        }

    }

    @Override
    public int getItemCount() {

        return messages == null ? 0 : messages.size();
    }

    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;
        TextView userNameView;
        ImageView avatar;
        View rootView;
        ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            avatar = itemView.findViewById(R.id.avatar);
            userNameView = itemView.findViewById(R.id.userName);
            contentView = itemView.findViewById(R.id.msgContent);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }

    @Override
    public void onClick(View v) {

        if (listener != null) {
            // The clicked view's tag is passed on as is, cast to RecMessageItem.
            listener.onItemClick(v, (RecMessageItem) v.getTag());
        }
    }

    public interface OnMessageClickListener {

        /**
         * Receives the clicked view and the message taken from its tag.
         */
        public void onItemClick(View view, RecMessageItem item);
    }
}
