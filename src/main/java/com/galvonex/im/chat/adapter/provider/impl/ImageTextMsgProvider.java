/*
 * Creates chat-list rows for image-text messages, using one layout whatever the view type, so
 * these rows look the same on either side. Each holder gets the activity, the view and the
 * image-text callback, and binding hands over the entity with the chat data store.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatEventRouter.ImageTextMsgCallback;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ImageTextMsgHolder;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class ImageTextMsgProvider extends MsgProvider<ImageTextMsgEntity, ImageTextMsgHolder> {

    /**
     * Passed to every ImageTextMsgHolder this provider builds.
     */
    private ImageTextMsgCallback imageTextCallback;

    public ImageTextMsgProvider(ChatFragment chatFragment, ImageTextMsgCallback imageTextCallback) {
        super(chatFragment);
        this.imageTextCallback = imageTextCallback;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // With attachToRoot false, parent supplies only layout params, and the view is left
        // unattached here.
        View itemView = inflater.inflate( R.layout.message_image_text_item, parent, false);
        return new ImageTextMsgHolder(activity, itemView, imageTextCallback);
    }

    @Override
    protected void bindContentHolder(ImageTextMsgHolder holder, ImageTextMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.bind(data, chatDataStore);
    }
}
