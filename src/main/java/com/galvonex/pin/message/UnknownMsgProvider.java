/*
 * Shows pinned messages of a type the chat cannot render, inside the shared pin frame. An
 * UnKnowMsgHolder is built with the activity and the callback given at construction, and each
 * entity is bound on its own.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.LowVersionTipHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.UnKnowMsgHolder;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;

public class UnknownMsgProvider extends AbstractPinMsgProvider<UnKnowMsgEntitiy, UnKnowMsgHolder> {
    private LowVersionTipHandler.UnKnowMsgCallback listener;

    public UnknownMsgProvider(Activity activity, LowVersionTipHandler.UnKnowMsgCallback listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View v;
        // A viewType of -1 or lower inflates the left-side layout, while 0 and above inflate the
        // right-side one.
        if (position <= -1) {
            v = inflater.inflate(R.layout.message_left_unknow_item, parent, false);
        } else {
            v = inflater.inflate(R.layout.message_right_unknow_item, parent, false);
        }

        // Both layout choices produce the same holder type with the same activity and callback.
        return new UnKnowMsgHolder(activity, v, listener);
    }

    @Override
    protected void bindContent(UnKnowMsgHolder holder, UnKnowMsgEntitiy item, ChatDataStore dataStore, int position) {
        // Binding hands over only the entity; the data store and position are not used.
        holder.bind(item);
    }
}
