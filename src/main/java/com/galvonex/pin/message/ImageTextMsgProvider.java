/*
 * Shows pinned image-and-text messages inside the shared pin frame. A single layout backs an
 * ImageTextMsgHolder built with the activity and the callback given at construction. Each
 * ImageTextMsgEntity is bound with the data store.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatEventRouter;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.ImageTextMsgHolder;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;

public class ImageTextMsgProvider extends AbstractPinMsgProvider<ImageTextMsgEntity, ImageTextMsgHolder> {
    private ChatEventRouter.ImageTextMsgCallback listener;

    public ImageTextMsgProvider(Activity activity, ChatEventRouter.ImageTextMsgCallback listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // The same layout is inflated for every viewType.
        View v = inflater.inflate(R.layout.message_image_text_item, parent, false);

        return new ImageTextMsgHolder(activity, v, listener);
    }

    @Override
    protected void bindContent(ImageTextMsgHolder holder, ImageTextMsgEntity item, ChatDataStore dataStore, int position) {
        // The position argument is not used; the holder gets only the entity and the data store.
        holder.bind(item, dataStore);
    }
}
