/*
 * Shows pinned multi-part image-and-text messages inside the shared pin frame. A single layout
 * backs a MultiImageTextHolder built with the activity and the image-text callback given at
 * construction.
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
import com.galvonex.im.chat.adapter.viewholder.MultiImageTextHolder;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;

public class MultiImageTextMsgProvider extends AbstractPinMsgProvider<MultiImageTextMsgEntitiy, MultiImageTextHolder> {
    private ChatEventRouter.ImageTextMsgCallback listener;

    public MultiImageTextMsgProvider(Activity activity, ChatEventRouter.ImageTextMsgCallback listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // The same layout is inflated for every viewType.
        View v = inflater.inflate(R.layout.message_multi_image_text_item, parent, false);

        return new MultiImageTextHolder(activity, v, listener);
    }

    @Override
    protected void bindContent(MultiImageTextHolder holder, MultiImageTextMsgEntitiy item, ChatDataStore dataStore, int position) {
        // Binding goes through bindImageText with the data store rather than a plain bind; the
        // position argument is not used.
        holder.bindImageText(item, dataStore);
    }
}
