/*
 * Shows call messages in the chat list using the text message layouts. createContentHolder picks a
 * side and builds a YZJCallMsgHolder with the text callback. bindContentHolder turns each call
 * entity into a TextMsgEntity before binding, so the holder only ever receives text-message data.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.YZJCallMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.YZJCallMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class YZJCallMsgProvider extends MsgProvider<YZJCallMsgEntity, YZJCallMsgHolder> {

    private ChatMessageListener.TextMsgCallback listener;

    public YZJCallMsgProvider(ChatFragment fragment,ChatMessageListener.TextMsgCallback listener) {
        super(fragment);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Only a view type of exactly -1 selects the left layout; any other value, such as -2 or
        // 0, selects the right one.
        final int layoutId = viewType == -1 ? R.layout.message_left_text_item : R.layout.message_right_text_item;
        final View itemView = inflater.inflate(layoutId, parent, false);
        // The last argument repeats the same test, telling the holder whether it sits in the left
        // layout.
        return new YZJCallMsgHolder(activity, itemView, listener,viewType == -1);
    }

    @Override
    protected void bindContentHolder(@NonNull YZJCallMsgHolder holder, YZJCallMsgEntity item, @NonNull ChatDataStore dataStore, int viewType) {
        // A fresh TextMsgEntity is built from the call entity on every bind and is not kept
        // afterwards.
        holder.bind(new TextMsgEntity(item),dataStore,false);
    }
}
