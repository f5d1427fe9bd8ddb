/*
 * Produces chat-list rows for text link messages, using one middle layout whatever the view type.
 * Each TextLinkMsgHolder gets the activity, the view and the text link callback, and binding
 * passes the entity alone, without the chat data store.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.TTH5ClickHandler.TextLinkMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TextLinkMsgHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class TextLinkMsgProvider extends MsgProvider<TextLinkMsgEntity, TextLinkMsgHolder>{

    /**
     * Shared by all holders built here.
     */
    private TextLinkMsgCallback textLinkCallback;

    public TextLinkMsgProvider(ChatFragment chatFragment, TextLinkMsgCallback textLinkCallback) {
        super(chatFragment);
        this.textLinkCallback = textLinkCallback;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Rows of this kind are not split by side, and viewType is not read.
        View itemView = inflater.inflate(R.layout.message_middle_textlink_item, parent, false);
        return new TextLinkMsgHolder(activity, itemView, textLinkCallback);
    }

    @Override
    protected void bindContentHolder(TextLinkMsgHolder holder, TextLinkMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.bind(data);
    }
}
