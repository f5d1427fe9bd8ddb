package com.galvonex.common.ui.adapter.cursor;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter over the rows of a cursor: one item per row, bound from the cursor moved to the
 * item's position. A changed cursor calls onContentChanged; changeCursor closes the one it replaces.
 */
public abstract class RecyclerViewCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The context of the list the adapter is attached to. */
    protected Context mContext;
    protected Cursor mCursor;

    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    /** Shows the rows of the new cursor (none for null) and closes the old one. */
    public void changeCursor(Cursor cursor) {
        if (cursor == mCursor) {
            return;
        }
        Cursor old = mCursor;
        if (old != null) {
            old.unregisterContentObserver(observer);
        }
        mCursor = cursor;
        if (cursor != null) {
            cursor.registerContentObserver(observer);
        }
        notifyDataSetChanged();
        if (old != null && !old.isClosed()) {
            old.close();
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mCursor != null && mCursor.moveToPosition(position)) {
            onBindViewHolder(holder, mCursor);
        }
    }

    /** Binds the row the cursor is moved to. */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    /** The cursor's content changed. */
    protected abstract void onContentChanged();
}
