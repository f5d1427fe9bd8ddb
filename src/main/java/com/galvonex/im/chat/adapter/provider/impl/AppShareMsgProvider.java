/*
 * Builds and fills chat-list rows for app share messages. createContentHolder picks a left or
 * right share layout from the view type and wraps it in an AppShareMsgHolder with the share
 * callback. bindContentHolder then passes only the entity to the holder, and the chat data store
 * is not forwarded.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ShareMessageHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class AppShareMsgProvider extends MsgProvider<AppShareMsgEntity, AppShareMsgHolder>{

    /**
     * Held from construction and given to each holder created, so all share rows report to one
     * callback.
     */
    private ShareMessageHandler.ShareCallback shareCallback;

    public AppShareMsgProvider(ChatFragment chatFragment, ShareMessageHandler.ShareCallback shareCallback) {
        super(chatFragment);
        this.shareCallback = shareCallback;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 and below mark messages shown on the left
        View itemView = inflater.inflate(
                viewType <= -1
                        ? R.layout.message_share_msg_item
                        : R.layout.message_share_msg_right_item, parent, false);
        // The holder gets the activity kept by the base class, along with the inflated view and
        // the callback.
        return new AppShareMsgHolder(activity, itemView, shareCallback);
    }

    @Override
    protected void bindContentHolder(AppShareMsgHolder holder, AppShareMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.bind(data);
    }
}
