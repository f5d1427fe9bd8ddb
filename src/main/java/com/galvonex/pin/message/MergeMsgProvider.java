/*
 * Shows pinned merged messages inside the shared pin frame. Each MergeMsgHolder is built from a
 * pin-specific merge layout and receives both the merge callback and the long-click listener given
 * at construction.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.MergeMsgHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

public class MergeMsgProvider extends AbstractPinMsgProvider<MergeMsgEntitiy, MergeMsgHolder> {
    private MergeMsgHandler.MergeMsgCallback listener;

    private View.OnLongClickListener longClickListener;

    public MergeMsgProvider(Activity activity, MergeMsgHandler.MergeMsgCallback listener, View.OnLongClickListener longClickListener) {
        super(activity);
        this.listener = listener;
        this.longClickListener = longClickListener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // One pin-specific merge layout serves every viewType.
        View v = inflater.inflate(R.layout.pin_message_merge_item, parent, false);
        // Both listeners are passed to every holder created; the long-click listener is kept only
        // to pass on here.
        return new MergeMsgHolder(activity, v, listener, longClickListener);
    }

    @Override
    protected void bindContent(MergeMsgHolder holder, MergeMsgEntitiy item, ChatDataStore dataStore, int position) {
        // Binding always passes true as the second argument; the data store and position are not
        // used.
        holder.bind(item, true);
    }
}
