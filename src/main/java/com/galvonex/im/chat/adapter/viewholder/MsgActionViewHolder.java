/*
 * Shows or hides the reply count row of one message bubble. The constructor finds the row and its
 * count text, and it sets a single tap listener that lasts for the life of the holder. Each bind
 * stores the current item, which that listener reads, so a tap opens the replies of whatever
 * message was bound last, through the fragment.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * The row under a bubble that tells how many replies the message has; a tap opens its replies.
 */
public class MsgActionViewHolder {

    public final View replyUnreadContainer;
    private final TextView replyCountView;
    private final ChatFragment fragment;
    private RecMessageItem item;

    public MsgActionViewHolder(ChatFragment fragment, View itemView) {
        this.fragment = fragment;
        replyUnreadContainer = itemView.findViewById(R.id.ll_reply_unread);
        replyCountView = itemView.findViewById(R.id.tv_reply_count);
        // Layouts without the row leave it null, and then neither the listener nor bind does
        // anything.
        if (replyUnreadContainer != null) {
            replyUnreadContainer.setOnClickListener(v -> {
                if (item != null) {
                    fragment.openSubjectReplies(item.groupId, item.msgId);
                }
            });
        }
    }

    public void bind(RecMessageItem item, ChatDataStore dataStore) {
        this.item = item;
        if (replyUnreadContainer == null) {
            return;
        }
        // The row is hidden whenever replyCount is not above 0, so a recycled row never keeps the
        // count of an earlier message.
        replyUnreadContainer.setVisibility(hasReplyOrUnread() ? View.VISIBLE : View.GONE);
        if (hasReplyOrUnread()) {
            replyCountView.setText(replyUnreadContainer.getContext().getString(R.string.msg_reply_count_2, item.replyCount));
        }
    }

    public boolean hasReplyOrUnread() {
        return item != null && item.replyCount > 0;
    }
}
