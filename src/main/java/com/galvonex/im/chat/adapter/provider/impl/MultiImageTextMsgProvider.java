/*
 * Creates chat-list rows for MultiImageTextMsgEntitiy messages, with one layout for every view
 * type. Each MultiImageTextHolder gets the activity, the view and an ImageTextMsgCallback, the
 * same callback type that ImageTextMsgProvider takes. Binding goes through bindImageText with the
 * entity and the chat data store.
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
import com.galvonex.im.chat.adapter.viewholder.MultiImageTextHolder;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.ui.ChatFragment;

public class MultiImageTextMsgProvider extends MsgProvider<MultiImageTextMsgEntitiy, MultiImageTextHolder> {

    /**
     * Given to every holder created, so one instance serves all rows of this kind.
     */
    private ImageTextMsgCallback multiImageTextCallback;

    public MultiImageTextMsgProvider(ChatFragment chatFragment, ImageTextMsgCallback multiImageTextCallback) {
        super(chatFragment);
        this.multiImageTextCallback = multiImageTextCallback;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The view type is not read, so left and right messages share this layout. Parent only
        // supplies layout params.
        View itemView = inflater.inflate( R.layout.message_multi_image_text_item, parent, false);
        return new MultiImageTextHolder(activity, itemView, multiImageTextCallback);
    }

    @Override
    protected void bindContentHolder(MultiImageTextHolder holder, MultiImageTextMsgEntitiy data, ChatDataStore chatDataStore, int type) {
        holder.bindImageText(data, chatDataStore);
    }
}
