/*
 * Creates chat-list rows for image messages. The view type selects the left or right image layout,
 * and an ImageMsgHolder is built from the base class's activity, the view and the click listener.
 * Each bind passes the entity together with the chat data store to the holder.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ImageMsgClickHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class ImageMsgProvider extends MsgProvider<ImageMsgEntity, ImageMsgHolder> {

    /**
     * Given unchanged to every ImageMsgHolder created, so all image rows share one listener.
     */
    private ImageMsgClickHandler.ImageMsgClickListener imageCallback;

    public ImageMsgProvider(ChatFragment chatFragment, ImageMsgClickHandler.ImageMsgClickListener imageCallback) {
        super(chatFragment);
        this.imageCallback = imageCallback;
    }

    /**
     * A view type of -1 or -5 inflates the left layout, and 0 or 2 the right. Inflating with
     * attachToRoot false takes layout params from parent without adding the view to it.
     */
    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // -1 and below mark messages shown on the left
        View itemView = inflater.inflate(
                viewType <= -1
                        ? R.layout.message_left_image_item
                        : R.layout.message_right_image_item, parent, false);
        return new ImageMsgHolder(activity, itemView, imageCallback);
    }

    @Override
    protected void bindContentHolder(ImageMsgHolder holder, ImageMsgEntity data, ChatDataStore chatDataStore, int type) {
        holder.bind(data, chatDataStore);
    }
}
