/*
 * Stand-in for the MultiType library (yzj.multitype): a provider whose callers name its two steps
 * createViewHolder and bindData.
 */
package yzj.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemBinder<T, VH extends RecyclerView.ViewHolder> extends ItemViewProvider<T, VH> {

    protected abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindData(VH holder, T item);

    @Override
    protected final VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected final void onBindViewHolder(VH holder, T item) {
        bindData(holder, item);
    }
}
