/*
 * Creates chat-list rows for merged messages. The view type chooses a left or right merge layout.
 * Each MergeMsgHolder receives the activity, the merge callback and a long-click listener supplied
 * by whoever constructs this provider, and binding passes the entity with a fixed false flag.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.MergeMsgHandler.MergeMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.ui.ChatFragment;

public class MergeMsgProvider extends MsgProvider<MergeMsgEntitiy, MergeMsgHolder> {

    /**
     * This callback and the long-click listener below are set once and shared by every
     * MergeMsgHolder this provider creates.
     */
    private MergeMsgCallback mergeCallback;
    private View.OnLongClickListener longClickListener;

    public MergeMsgProvider(ChatFragment chatFragment, MergeMsgCallback mergeCallback, View.OnLongClickListener longClickListener) {
        super(chatFragment);
        this.mergeCallback = mergeCallback;
        this.longClickListener = longClickListener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 and below mark messages shown on the left
        View itemView = inflater.inflate(
                viewType <= -1
                        ? R.layout.message_left_merge_item
                        : R.layout.message_right_merge_item, parent, false);
        return new MergeMsgHolder(activity, itemView, mergeCallback,longClickListener);
    }

    @Override
    protected void bindContentHolder(MergeMsgHolder holder, MergeMsgEntitiy data, ChatDataStore chatDataStore, int type) {
        // The flag is false for every row bound here, and the chat data store is not forwarded to
        // the holder.
        holder.bind(data, false);
    }
}
