/*
 * RecyclerView adapter that shows one avatar for each forward target, loading the target's photo
 * URL with a people placeholder. The RecyclerView overrides at the end delegate to
 * onCreateItemViewHolder and bindItemViewHolder.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;
import com.galvonex.im.forward.ForwardTarget;

import java.util.List;

public class MultiTitleAdapter extends RecyclerView.Adapter<MultiTitleAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Stored by reference, so the adapter reads the caller's list directly on every bind and
     * count.
     */
    private List<ForwardTarget> items;

    public MultiTitleAdapter(Context context, List<ForwardTarget> items) {

        this.mContext = context;
        this.items = items;
    }

    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.forward_multi_title_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        ForwardTarget person = items.get(position);
        ImageLoader.loadContextImage(mContext, person.getPhotoUrl(), holder.iconView, R.drawable.common_img_people);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.forward_image_icon);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero items rather than a NullPointerException.
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }
}
