/*
 * Creates chat-list rows for plain text messages. The view type picks a left or right text layout,
 * and each TextMsgHolder gets the activity, the view and the text callback. Binding passes the
 * entity, the chat data store and a fixed false flag.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener.TextMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class TextMsgProvider extends MsgProvider<TextMsgEntity, TextMsgHolder> {

    /**
     * This is the same callback type that AdaptiveCardMsgProvider takes. Here it is shared by
     * every TextMsgHolder created.
     */
    private TextMsgCallback textCallback;

    public TextMsgProvider(ChatFragment chatFragment,TextMsgCallback textCallback) {
        super(chatFragment);
        this.textCallback = textCallback;
    }

    /**
     * Only exactly -1 gives the left layout, so -2 and any other value give the right one.
     * AdaptiveCardMsgProvider inflates these same two layouts.
     */
    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 marks messages shown on the left
        View itemView = inflater.inflate(
                viewType == -1
                        ? R.layout.message_left_text_item
                        : R.layout.message_right_text_item, parent, false);
        return new TextMsgHolder(activity, itemView, textCallback);
    }

    @Override
    protected void bindContentHolder(TextMsgHolder holder, TextMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.bind(data, chatDataStore, false);
    }
}
