/*
 * Supplies chat-list rows for red packet messages. A single red packet layout is used for every
 * view type, and each RedPacketMsgHolder gets the activity, the view and the callback. Binding
 * calls bindRedPacket with the entity only.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.RedPacketHandler.RedPacketMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.RedPacketMsgHolder;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class RedPacketMsgProvider extends MsgProvider<RedPacketMsgEntity, RedPacketMsgHolder> {

    /**
     * Shared by every holder this provider builds.
     */
    private RedPacketMsgCallback redPacketMsgCallback;

    public RedPacketMsgProvider(ChatFragment chatFragment, RedPacketMsgCallback redPacketMsgCallback) {
        super(chatFragment);
        this.redPacketMsgCallback = redPacketMsgCallback;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // JrmfRpMsgProvider inflates this same layout resource, so a change to it affects both
        // kinds of row. Only the holder and the callback differ.
        View itemView = inflater.inflate(R.layout.message_redpacket_item, parent, false);
        return new RedPacketMsgHolder(activity, itemView, redPacketMsgCallback);
    }

    @Override
    protected void bindContentHolder(RedPacketMsgHolder holder, RedPacketMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.bindRedPacket(data);
    }
}
