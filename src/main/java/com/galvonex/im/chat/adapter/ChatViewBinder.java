/*
 * Base for the per-class renderers that ChatAdapter creates and binds; the adapter sets direction
 * and the adapter reference before handing a binder out.
 */
package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.data.ChatDataStore;

public abstract class ChatViewBinder<T, V extends RecyclerView.ViewHolder> {

    ChatAdapter adapter;
    /**
     * Overwritten by ChatAdapter.getProvider with -1 for left, 0 for centred and 1 for right
     * before each create or bind call.
     */
    public int direction = -1;

    protected abstract V createViewHolder(LayoutInflater inflater, ViewGroup parent, int direction);

    protected abstract void bindPayload(V holder, T item, int position, Object paylod);

    protected abstract void bindViewHolder(V holder, T item, ChatDataStore dataStore);

    protected final int getPosition(RecyclerView.ViewHolder holder) {
        // Returns RecyclerView.NO_POSITION when the holder is not currently tied to an adapter
        // position.
        return holder.getAdapterPosition();
    }

    protected final ChatAdapter getChatAdapter(){
        return adapter;
    }


}
