package com.galvonex.ui.view.draglistview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one BoardView column. In edit mode (deleteEnabled) the rows show their delete
 * button, whose clicks go to deleteClickListener.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> itemList = new ArrayList<>();
    protected boolean deleteEnabled;
    protected View.OnClickListener deleteClickListener;

    public void setItemList(List<T> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return itemList;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        notifyDataSetChanged();
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
        notifyDataSetChanged();
    }

    public T removeItem(int position) {
        T item = itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size() - position);
        return item;
    }

    public void changeItemPosition(int from, int to) {
        itemList.add(to, itemList.remove(from));
        notifyItemMoved(from, to);
    }

    /** Binds what every row shares: the clicks on the row go to its holder. */
    public void bindViewHolder(VH holder, int position) {
        holder.itemView.setOnClickListener(v -> holder.onItemClicked(v));
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        /** the view that starts a drag: a long press on it, or a touch where dragOnLongPress is false */
        public final View grabView;
        public final boolean longPressDrag;

        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            View handle = itemView.findViewById(handleResId);
            this.grabView = handle != null ? handle : itemView;
            this.longPressDrag = dragOnLongPress;
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
