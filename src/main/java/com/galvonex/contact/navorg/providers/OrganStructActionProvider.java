/*
 * Builds and binds the load-more row: it inflates a layout holding one TextView, shows the row's
 * text, and forwards taps to the registered OnActionClickListener.
 */
package com.galvonex.contact.navorg.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.contact.navorg.items.OrganStructSectionViewItem;

import yzj.multitype.BaseFragment;

public class OrganStructActionProvider extends BaseFragment {

    private OnActionClickListener listener;

    public interface OnActionClickListener {
        void onLoadMore();
    }

    /**
     * Must be set before any load-more row is tapped, because the click handler calls the listener
     * without checking it.
     */
    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume this provider is registered for OrganStructSectionViewItem rows with
        // holders it created itself.
        bindLoadMore((LoadMoreViewHolder) holder, (OrganStructSectionViewItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected LoadMoreViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.act_organstruct_loadmore, parent, false);
        return new LoadMoreViewHolder(itemView);
    }

    protected void bindLoadMore(LoadMoreViewHolder holder, OrganStructSectionViewItem item) {
        holder.textView.setText(item.getLoadMoreText());
        // A new click listener is set on every bind, replacing the one from the row this holder
        // showed before.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoadMore();
            }
        });
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            // The text view is looked up once here, so binds need no findViewById.
            textView = itemView.findViewById(R.id.tv_organstruct_loadmore);
        }
    }
}
