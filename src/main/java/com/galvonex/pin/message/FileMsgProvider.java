/*
 * Shows pinned file messages inside the shared pin frame. Each row gets a right-side file layout
 * holding a FileMsgHolder wired to the listener given at construction. Each FileMsgEntity is bound
 * by handing it to that holder with a true flag.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.FileMsgClickHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;

public class FileMsgProvider extends AbstractPinMsgProvider<FileMsgEntity, FileMsgHolder> {
    private FileMsgClickHandler.FileMsgClickListener listener;

    public FileMsgProvider(Activity activity, FileMsgClickHandler.FileMsgClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // One layout is used whatever viewType arrives.
        View v = inflater.inflate(R.layout.message_right_file_item, parent, false);
        return new FileMsgHolder(v, listener);
    }

    @Override
    protected void bindContent(FileMsgHolder holder, FileMsgEntity item, ChatDataStore dataStore, int position) {
        // The second argument is always true here; the data store and position are not used.
        holder.bind(item, true);
    }
}
