/*
 * Builds chat-list rows for mini program messages. It selects a left or right mini program layout
 * from the view type and wraps it in a MiniProgramMsgHolder that holds only the view and the
 * callback. On bind it passes the entity with the chat data store.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.MiniProgramMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.MiniProgramMsgHolder;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class MiniProgramMsgProvider extends MsgProvider<MiniProgramMsgEntity, MiniProgramMsgHolder> {

    /**
     * Shared by all holders created by this provider.
     */
    private MiniProgramMsgCallback miniProgramCallback;

    public MiniProgramMsgProvider(ChatFragment chatFragment,MiniProgramMsgCallback miniProgramCallback) {
        super(chatFragment);
        this.miniProgramCallback = miniProgramCallback;
    }

    /**
     * Only exactly -1 selects the left layout, so a view type of -2 falls to the right-hand
     * layout, as do 0 and positive values.
     */
    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 marks messages shown on the left
        View itemView = inflater.inflate(viewType == -1
                ? R.layout.mini_program_msg_left_item
                : R.layout.mini_program_msg_right_item, parent, false);
        return new MiniProgramMsgHolder(itemView, miniProgramCallback);
    }

    @Override
    protected void bindContentHolder(MiniProgramMsgHolder holder, MiniProgramMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.bind(data, chatDataStore);
    }
}
