/*
 * Supplies chat-list rows for adaptive card messages: it inflates the plain text row layout for
 * the left or right side, wraps it in an AdaptiveCardMsgHolder that carries the card callback, and
 * on each bind hands the entity and the chat data store to the holder's renderCard.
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
import com.galvonex.im.chat.adapter.viewholder.AdaptiveCardMsgHolder;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class AdaptiveCardMsgProvider extends MsgProvider<AdaptiveCardMsgEntity, AdaptiveCardMsgHolder> {

    /**
     * Set once in the constructor and handed to every holder this provider creates, so all card
     * rows share one callback instance.
     */
    private TextMsgCallback cardCallback;

    public AdaptiveCardMsgProvider(ChatFragment chatFragment,TextMsgCallback cardCallback) {
        super(chatFragment);
        this.cardCallback = cardCallback;
    }

    /**
     * Only a view type of exactly -1 picks the left layout, so -2, 0 and 1 all inflate the right
     * one. These are the same two layouts that TextMsgProvider inflates.
     */
    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 marks messages shown on the left
        View itemView = inflater.inflate(
                viewType == -1
                        ? R.layout.message_left_text_item
                        : R.layout.message_right_text_item, parent, false);
        return new AdaptiveCardMsgHolder(activity, itemView, cardCallback);
    }

    @Override
    protected void bindContentHolder(AdaptiveCardMsgHolder holder, AdaptiveCardMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.renderCard(data, chatDataStore);
    }
}
