/*
 * Lists authorization categories, one row per AuthType. Each row shows the category's name, its
 * description when one is present, and a divider on every row but the last. Row taps are forwarded
 * to the PermissionItemListener registered by the owning screen.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.viewholder.AppPermissionSettingViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权类目列表适配器
 */
public class AppPermissionSettingAdapter<T extends AppAuthTypeListRequest.AuthType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    /**
     * Replaced by setData with the caller's own list reference, so the caller must notify after
     * changing it.
     */
    private List<T> mData = new ArrayList<>();

    private PermissionItemListener<T> itemListener;

    public AppPermissionSettingAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the reference without copying and without refreshing the view; the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<T> mData) {
        this.mData = mData;
    }

    public void setOnItemClickListener(PermissionItemListener<T> itemClickListener) {
        this.itemListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.viewholder_app_permission_setting, parent, false);
        return new AppPermissionSettingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppPermissionSettingViewHolder viewHolder = (AppPermissionSettingViewHolder) holder;
        AppAuthTypeListRequest.AuthType authType = mData.get(position);
        // The listener is looked up at click time, so one registered after binding still receives
        // taps; with none registered, taps are ignored.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClick((T) authType);
                }
            }
        });
        viewHolder.getCommonListItem().getSingleHolder().setTitleText(authType.getName());

        // Only the last row hides its divider; with 3 items, positions 0 and 1 show it and 2 hides
        // it. Both branches set visibility explicitly, because recycled rows keep their previous
        // state.
        if (position == getItemCount() - 1) {
            viewHolder.getLine().setVisibility(View.GONE);
        } else {
            viewHolder.getLine().setVisibility(View.VISIBLE);
        }

        // A null or empty description hides the view, and recycled rows are reset the same way.
        if (TextUtils.isEmpty(authType.getDesc())) {
            viewHolder.getDescView().setVisibility(View.GONE);
        } else {
            viewHolder.getDescView().setVisibility(View.VISIBLE);
            viewHolder.getDescView().setText(authType.getDesc());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public interface PermissionItemListener<T> {
        void onItemClick(T authType);
    }
}
