/*
 * Shows a horizontal row of app tiles, each with a logo, name and the model's FProfile as detail
 * text. A tap anywhere on a tile is forwarded with its bind-time position and model to
 * OnNormalItemClickListener. setData swaps the list by reference without notifying, so it is
 * called before the adapter is attached. AppCategoryAdapterNew does this with a list of at most
 * ten apps.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * app-item
 */
public class AppCategoryNormalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null list set through setData is treated as empty by getItemCount.
     */
    private List<PortalModel> mData = new ArrayList<>();
    private OnNormalItemClickListener itemListener;

    public void setData(List<PortalModel> data) {
        mData = data;
    }

    public void setItemListener(OnNormalItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the application context, so themed attributes resolve against the
        // application's theme rather than the hosting activity's.
        View v = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.app_center_normal_sort_item, parent, false);
        return new AppCategoryNormalItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppCategoryNormalItemViewHolder) {
            AppCategoryNormalItemViewHolder vh = (AppCategoryNormalItemViewHolder) holder;
            // The position and model captured here are what the tap listener reports, even if the
            // list changes later.
            PortalModel portalModel = mData.get(position);
            vh.appName.setText(portalModel.getAppName());
            vh.detailText.setText(portalModel.FProfile);
            ImageLoader.loadImageDefault(MelvenixApplication.getContext(), portalModel.getAppLogo(), vh.appLogo, R.drawable.app_img_app_normal);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClick(position, portalModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for null keeps onBindViewHolder from ever reading a null list.
        return mData == null ? 0 : mData.size();
    }


    /**
     * item 点击
     */
    public interface OnNormalItemClickListener {
        void onItemClick(int position, PortalModel portalModel);
    }
}
