/*
 * Shows medal images in a row, capped at three. setMedals replaces the list and refreshes the
 * view, and onCreateViewHolder inflates medal_item with the given context. bindItem loads each
 * medal's URL into the holder's image view.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;
import com.galvonex.model.MedalInfo;

import java.util.ArrayList;
import java.util.List;

public class MedalRecycleAdapter extends RecyclerView.Adapter<MedalRecycleAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount works before setMedals is called.
     */
    private List<MedalInfo> medals = new ArrayList<>();

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        bindItem(holder, position);
    }

    @Override
    public  ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        ViewHolder holder = createItemViewHolder(parent, viewType);
        return holder;
    }

    public MedalRecycleAdapter(Context context) {
        this.context = context;
    }

    public ViewHolder createItemViewHolder( ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.medal_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem( ViewHolder holder, final int position) {
        MedalInfo medalInfo = medals.get(position);
        ImageLoader.loadAvatar(context, medalInfo.getUrl(), holder.medalImageView);
    }

    @Override
    public int getItemCount() {
        // Five medals show three cells; two medals show two.
        return medals.size() > 3 ? 3 : medals.size();
    }

    public void setMedals(List<MedalInfo> medals) {
        // A null list is ignored and the current medals stay. Otherwise the caller's list is kept
        // by reference and the view is refreshed.
        if (null == medals) return;
        this.medals = medals;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView medalImageView;
        public ViewHolder( View itemView) {
            super(itemView);
            medalImageView = itemView.findViewById(R.id.im_medal_item);
        }
    }
}
