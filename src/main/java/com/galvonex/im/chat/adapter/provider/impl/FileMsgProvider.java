/*
 * Produces chat-list rows for file messages. It chooses a left or right file layout by view type
 * and wraps it in a FileMsgHolder bound to the file click listener. Binding passes the entity with
 * a fixed false flag and does not hand over the chat data store.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.FileMsgClickHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class FileMsgProvider extends MsgProvider<FileMsgEntity, FileMsgHolder> {

    /**
     * Shared by every FileMsgHolder this provider creates.
     */
    private FileMsgClickHandler.FileMsgClickListener fileCallback;

    public FileMsgProvider(ChatFragment chatFragment, FileMsgClickHandler.FileMsgClickListener fileCallback) {
        super(chatFragment);
        this.fileCallback = fileCallback;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 and below mark messages shown on the left
        View itemView = inflater.inflate(
                viewType <= -1
                        ? R.layout.message_left_file_item
                        : R.layout.message_right_file_item, parent, false);
        // FileMsgHolder is built without the activity, from the view and the listener only.
        return new FileMsgHolder(itemView, fileCallback);
    }

    @Override
    protected void bindContentHolder(FileMsgHolder holder, FileMsgEntity data, ChatDataStore chatDataStore, int type) {
        // The second argument is false for every row bound by this provider.
        holder.bind(data, false);
    }
}
