/*
 * Creates chat-list rows for smart document messages, reusing the left and right file message
 * layouts chosen by view type. Each SmartDocumentMsgHolder is built from the view and the document
 * callback without the activity, and binding passes the entity alone.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.SmartDocumentHandler.SmartDocumentMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.SmartDocumentMsgHolder;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class SmartDocumentMsgProvider extends MsgProvider<SmartDocumentEntity, SmartDocumentMsgHolder> {

    /**
     * Set once and handed to every holder this provider creates.
     */
    private SmartDocumentMsgCallback smartDocumentCallback;

    public SmartDocumentMsgProvider(ChatFragment chatFragment, SmartDocumentMsgCallback smartDocumentCallback) {
        super(chatFragment);
        this.smartDocumentCallback = smartDocumentCallback;
    }

    /**
     * FileMsgProvider inflates these same layouts, so editing them changes both kinds of row. A
     * view type of -1 or -4 picks left, and 0 picks right.
     */
    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 and below mark messages shown on the left
        View itemView = inflater.inflate(
                viewType <= -1
                        ? R.layout.message_left_file_item
                        : R.layout.message_right_file_item, parent, false);
        return new SmartDocumentMsgHolder(itemView, smartDocumentCallback);
    }

    @Override
    protected void bindContentHolder(SmartDocumentMsgHolder holder, SmartDocumentEntity data, ChatDataStore chatDataStore, int type) {
        holder.bind(data);
    }
}
