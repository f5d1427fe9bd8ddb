/*
 * Builds chat-list rows for system messages, shown with a single middle layout for every view
 * type. Unlike the other providers here, it keeps its own reference to the ChatFragment and hands
 * that, not the activity, to each SystemMsgHolder. Binding passes the entity, the store's group
 * type and the store itself.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.SystemMsgHandler.SystemMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.systemMsg.SystemMsgHolder;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class SystemMsgProvider extends MsgProvider<SystemMsgEntity, SystemMsgHolder> {

    /**
     * Kept alongside the base class's state so that holders can be given the fragment itself.
     */
    private ChatFragment fragment;
    private SystemMsgCallback systemCallback;

    public SystemMsgProvider(ChatFragment chatFragment, SystemMsgCallback systemCallback) {
        super(chatFragment);
        this.fragment = chatFragment;
        this.systemCallback = systemCallback;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_middle_system_item, parent, false);
        return new SystemMsgHolder(fragment, itemView, systemCallback);
    }

    @Override
    protected void bindContentHolder(SystemMsgHolder holder, SystemMsgEntity data, ChatDataStore chatDataStore, int type) {
        // The holder is told the type of the chat it is shown in.
        holder.bind(data, chatDataStore.groupType, chatDataStore);
    }
}
