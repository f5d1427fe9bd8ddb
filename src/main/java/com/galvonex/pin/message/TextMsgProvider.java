/*
 * Shows pinned text messages inside the shared pin frame. A TextMsgHolder is built with the
 * activity and the link callback, and an optional text size is applied to it when it is created.
 * Each TextMsgEntity is bound with the data store and a true flag.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;

public class TextMsgProvider extends AbstractPinMsgProvider<TextMsgEntity, TextMsgHolder> {
    private ChatMessageListener.TextMsgCallback linkListener;
    /**
     * Stays 0 until setTextSize is called; 0 or a negative value keeps the layout's own text size.
     */
    private int textSize;

    public TextMsgProvider(Activity activity, ChatMessageListener.TextMsgCallback linkListener) {
        super(activity);
        this.linkListener = linkListener;
    }

    /**
     * Affects only holders created after this call, because the size is applied in
     * createContentHolder; rows that already exist keep their size.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // The left-side text layout is used for every viewType.
        View v = inflater.inflate(R.layout.message_left_text_item, parent, false);
        TextMsgHolder holder = new TextMsgHolder(activity, v, linkListener);
        if (textSize > 0) {
            holder.setTextSize(textSize);
        }
        return holder;
    }

    @Override
    protected void bindContent(TextMsgHolder holder, TextMsgEntity item, ChatDataStore dataStore, int position) {
        // Binding always passes true as the third argument; the position argument is not used.
        holder.bind(item, dataStore, true);
    }
}
