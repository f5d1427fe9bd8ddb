/*
 * Supplies rows for image messages sent as a direct reply. createContentHolder inflates the left
 * or right reply image layout. It builds a ReplyImageMsgHolder from the base class's chatFragment
 * rather than its activity, plus the text callback. bindContentHolder then hands each entity and
 * the ChatDataStore to that holder.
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
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyImageMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 功能描述：直接回复的图片消息显示
 */
public class ReplyImageMsgProvider extends MsgProvider<ReplyImageMsgEntity, ReplyImageMsgHolder> {

    private ChatMessageListener.TextMsgCallback listener;

    public ReplyImageMsgProvider(ChatFragment fragment, ChatMessageListener.TextMsgCallback listener) {
        super(fragment);
        // The same callback instance goes to every holder this provider creates.
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // View types of -1 or lower get the left layout; all others get the right.
        final int layoutId = viewType <= -1 ? R.layout.message_left_reply_image : R.layout.message_right_reply_image;
        final View itemView = inflater.inflate(layoutId, parent, false);
        return new ReplyImageMsgHolder(chatFragment, itemView, listener);
    }

    @Override
    protected void bindContentHolder(@NonNull ReplyImageMsgHolder holder, ReplyImageMsgEntity item, @NonNull ChatDataStore dataStore, int viewType) {
        holder.bind(item, dataStore);
    }

}
