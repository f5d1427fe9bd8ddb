/*
 * Stand-in for the MultiType library (yzj.multitype), which no registry serves: a small working
 * replacement written from the app's callers. A provider creates and binds the row of one item class.
 */
package yzj.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> {

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);
}
