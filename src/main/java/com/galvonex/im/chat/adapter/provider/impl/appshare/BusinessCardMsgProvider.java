/*
 * Provides business card message rows. createContentHolder inflates the left or right card layout
 * and wraps it in a BusinessCardMsgHolder holding the listener passed to the constructor.
 * bindContentHolder passes each card entity, together with the ChatDataStore, to that holder. The
 * one listener is shared by every holder this provider creates.
 */
package com.galvonex.im.chat.adapter.provider.impl.appshare;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.BusinessCardClickHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.appShareMsg.BusinessCardMsgHolder;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class BusinessCardMsgProvider extends MsgProvider<BusinessCardMsgEntity, BusinessCardMsgHolder> {

    private BusinessCardClickHandler.BusinessCardClickListener listener;

    public BusinessCardMsgProvider(ChatFragment fragment,BusinessCardClickHandler.BusinessCardClickListener listener) {
        super(fragment);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Only exactly -1 gives the left layout; every other view type, -2 included, gives the
        // right one.
        final int layoutId = viewType == -1 ? R.layout.message_left_business_card : R.layout.message_right_business_card;
        final View itemView = inflater.inflate(layoutId, parent, false);
        return new BusinessCardMsgHolder(activity, itemView, listener);
    }

    @Override
    protected void bindContentHolder(@NonNull BusinessCardMsgHolder holder, BusinessCardMsgEntity item, @NonNull ChatDataStore dataStore, int viewType) {
        holder.bind(item, dataStore);
    }
}
