/*
 * Supplies chat-list rows for the messages carried by JrmfRpMsgEntity. One layout serves every
 * view type. The holder is built from the view and a red packet callback typed on View and this
 * entity, and binding passes the entity alone.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatAdapterHost.RedPacketCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.JrmfRpMsgHolder;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class JrmfRpMsgProvider extends MsgProvider<JrmfRpMsgEntity, JrmfRpMsgHolder> {

    /**
     * Its type parameters tie the callback to a View and a JrmfRpMsgEntity, and the same instance
     * reaches every holder created.
     */
    private RedPacketCallback<View, JrmfRpMsgEntity> redPacketCallback;

    public JrmfRpMsgProvider(ChatFragment chatFragment, RedPacketCallback<View, JrmfRpMsgEntity> redPacketCallback) {
        super(chatFragment);
        this.redPacketCallback = redPacketCallback;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_redpacket_item, parent, false);
        // No activity is passed, so the holder gets only the view and the callback.
        return new JrmfRpMsgHolder(itemView, redPacketCallback);
    }

    @Override
    protected void bindContentHolder(JrmfRpMsgHolder holder, JrmfRpMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.bind(data);
    }
}
