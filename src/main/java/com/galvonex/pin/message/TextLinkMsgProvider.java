/*
 * Shows pinned text-link messages inside the shared pin frame. A single layout backs a
 * TextLinkMsgHolder built with the activity and the callback given at construction.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.TTH5ClickHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.TextLinkMsgHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;

public class TextLinkMsgProvider extends AbstractPinMsgProvider<TextLinkMsgEntity, TextLinkMsgHolder> {

    private TTH5ClickHandler.TextLinkMsgCallback listener;

    public TextLinkMsgProvider(Activity activity, TTH5ClickHandler.TextLinkMsgCallback listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // The same layout is inflated for every viewType.
        View v = inflater.inflate(R.layout.message_middle_textlink_item, parent, false);
        return new TextLinkMsgHolder(activity, v, listener);
    }

    @Override
    protected void bindContent(TextLinkMsgHolder holder, TextLinkMsgEntity item, ChatDataStore dataStore, int position) {
        // Binding hands over only the entity; the data store and position are not used.
        holder.bind(item);
    }


}
