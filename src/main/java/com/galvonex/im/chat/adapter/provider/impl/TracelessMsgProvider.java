/*
 * Builds chat-list rows for traceless messages. The view type chooses a left or right traceless
 * layout, and the holder is made from the activity, the view and the traceless callback. Binding
 * passes only the entity.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.TracelessMsgListener.TracelessMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TracelessMsgHolder;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class TracelessMsgProvider extends MsgProvider<TracelessMsgEntity, TracelessMsgHolder> {

    /**
     * Set once and shared by every TracelessMsgHolder this provider creates.
     */
    private TracelessMsgCallback tracelessCallback;

    public TracelessMsgProvider(ChatFragment chatFragment, TracelessMsgCallback tracelessCallback) {
        super(chatFragment);
        this.tracelessCallback = tracelessCallback;
    }

    /**
     * For example, view type -1 or -2 inflates the left layout and 0 or 1 the right. Parent gives
     * the layout params, but the view is not attached to it.
     */
    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 and below mark messages shown on the left
        View itemView = inflater.inflate(
                viewType <= -1
                        ? R.layout.message_left_traceless_item
                        : R.layout.message_right_traceless_item, parent, false);
        return new TracelessMsgHolder(activity, itemView, tracelessCallback);
    }

    @Override
    protected void bindContentHolder(TracelessMsgHolder holder, TracelessMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.bind(data);
    }
}
