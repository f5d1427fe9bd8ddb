/*
 * Supplies chat-list rows for messages held in UnKnowMsgEntitiy, picking a left or right layout by
 * view type. Each UnKnowMsgHolder gets the activity, the view and the callback, and binding passes
 * the entity alone.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.LowVersionTipHandler.UnKnowMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.UnKnowMsgHolder;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.ui.ChatFragment;

public class UnKnowMsgProvider extends MsgProvider<UnKnowMsgEntitiy, UnKnowMsgHolder> {

    /**
     * Handed unchanged to every holder this provider creates.
     */
    private UnKnowMsgCallback unKnowCallback;

    public UnKnowMsgProvider(ChatFragment chatFragment, UnKnowMsgCallback unKnowCallback) {
        super(chatFragment);
        this.unKnowCallback = unKnowCallback;
    }

    /**
     * Any view type of -1 or lower, such as -3, selects the left layout, while zero and positive
     * values select the right.
     */
    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 and below mark messages shown on the left
        View itemView = inflater.inflate(
                viewType <= -1
                        ? R.layout.message_left_unknow_item
                        : R.layout.message_right_unknow_item, parent, false);
        return new UnKnowMsgHolder(activity, itemView, unKnowCallback);
    }

    @Override
    protected void bindContentHolder(UnKnowMsgHolder holder, UnKnowMsgEntitiy data, ChatDataStore chatDataStore, int type) {
        holder.bind(data);
    }
}
