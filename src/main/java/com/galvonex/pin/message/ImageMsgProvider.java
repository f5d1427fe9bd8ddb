/*
 * Shows pinned image messages inside the shared pin frame. Each ImageMsgEntity is handed, together
 * with the data store, to an ImageMsgHolder that carries the activity and the image click listener
 * given at construction.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ImageMsgClickHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;

public class ImageMsgProvider extends AbstractPinMsgProvider<ImageMsgEntity, ImageMsgHolder> {
    private ImageMsgClickHandler.ImageMsgClickListener listener;

    public ImageMsgProvider(Activity activity, ImageMsgClickHandler.ImageMsgClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View v;
        // The viewType argument, named position here, picks the layout: -1 or any lower value
        // inflates the left-side image layout, while 0 and above inflate the right-side one.
        if (position <= -1) {
            v = inflater.inflate(R.layout.message_left_image_item, parent, false);
        } else {
            v = inflater.inflate(R.layout.message_right_image_item, parent, false);
        }
        return new ImageMsgHolder(activity, v, listener);
    }

    @Override
    protected void bindContent(ImageMsgHolder holder, ImageMsgEntity item, ChatDataStore dataStore, int position) {
        // Binding passes the data store along with the entity; the position argument is not used.
        holder.bind(item, dataStore);
    }
}
