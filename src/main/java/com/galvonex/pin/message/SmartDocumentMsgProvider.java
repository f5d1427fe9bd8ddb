/*
 * Shows pinned smart-document messages inside the shared pin frame. The rows reuse the chat's file
 * layouts, and the SmartDocumentMsgHolder gets only the view and the callback given at
 * construction.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.SmartDocumentHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.SmartDocumentMsgHolder;
import com.galvonex.im.chat.entity.SmartDocumentEntity;

public class SmartDocumentMsgProvider extends AbstractPinMsgProvider<SmartDocumentEntity, SmartDocumentMsgHolder> {
    private SmartDocumentHandler.SmartDocumentMsgCallback listener;

    public SmartDocumentMsgProvider(Activity activity, SmartDocumentHandler.SmartDocumentMsgCallback listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View v;
        // A viewType of -1 or lower inflates the left-side file layout, while 0 and above inflate
        // the right-side one, the same layout the file provider always uses.
        if (position <= -1) {
            v = inflater.inflate(R.layout.message_left_file_item, parent, false);
        } else {
            v = inflater.inflate(R.layout.message_right_file_item, parent, false);
        }
        // Unlike most providers here, this holder is built without the activity.
        return new SmartDocumentMsgHolder(v, listener);
    }

    @Override
    protected void bindContent(SmartDocumentMsgHolder holder, SmartDocumentEntity item, ChatDataStore dataStore, int position) {
        // Binding hands over only the entity; the data store and position are not used.
        holder.bind(item);
    }

}
