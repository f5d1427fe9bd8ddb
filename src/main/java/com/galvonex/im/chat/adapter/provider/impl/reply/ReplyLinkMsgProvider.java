/*
 * Supplies rows for reply messages whose body is an app-share link. createContentHolder inflates
 * the left or right reply app-share layout and builds a ReplyLinkMsgHolder from the base class's
 * activity and the text callback. bindContentHolder passes each entity and the ChatDataStore to
 * that holder, which fills the views.
 */
package com.galvonex.im.chat.adapter.provider.impl.reply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyLinkMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class ReplyLinkMsgProvider extends MsgProvider<ReplyLinkMsgEntity, ReplyLinkMsgHolder> {

    private ChatMessageListener.TextMsgCallback listener;

    public ReplyLinkMsgProvider(ChatFragment fragment, ChatMessageListener.TextMsgCallback listener) {
        super(fragment);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // A view type of -1 or below selects the left layout; 0 or above selects the right one.
        final int layoutId = viewType <= -1 ? R.layout.message_left_reply_app_share : R.layout.message_right_reply_app_share;
        final  View itemView = inflater.inflate(layoutId, parent, false);
        return new ReplyLinkMsgHolder(activity, itemView, listener);
    }

    @Override
    protected void bindContentHolder(@NonNull ReplyLinkMsgHolder holder, ReplyLinkMsgEntity item, @NonNull ChatDataStore dataStore, int viewType) {
        holder.bind(item, dataStore);
    }

}
