/*
 * Lists per-app authorization entries, each row showing the app name and a switch. A tap on the
 * switch or anywhere on the row flips that entry's status in place. The listener is then called
 * with the changed entry. The switch is drawn checked for any non-zero status.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.viewholder.AppPersonalAuthViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人授权列表
 */
public class AppPersonalAuthAdapter<T extends AppPersonAuthListReq.PersonAuth> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<T> mData = new ArrayList<>();

    private PersonalAuthItemListener<T> itemListener;

    /**
     * Keeps the caller's list reference without copying or refreshing.
     */
    public void setData(List<T> list) {
        this.mData = list;
    }

    public void setOnItemClickListener(PersonalAuthItemListener<T> itemClickListener) {
        this.itemListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_app_personal_auth, parent, false);
        return new AppPersonalAuthViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppPersonalAuthViewHolder viewHolder = (AppPersonalAuthViewHolder) holder;
        AppPersonAuthListReq.PersonAuth personAuth = mData.get(position);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 1 becomes 0 and any other value becomes 1, so 0 turns into 1. The flip
                // happens before the listener call, so the listener sees the new value.
                personAuth.setStatus(personAuth.getStatus() == 1 ? 0 : 1);
                if (itemListener != null) {
                    itemListener.onItemClick((T) personAuth);
                }
            }
        };
        // One listener serves both the switch and the whole row, so either tap toggles the entry
        // exactly once.
        viewHolder.getCommonListItem().getSingleHolder().setSwitchClickListener(onClickListener);
        viewHolder.itemView.setOnClickListener(onClickListener);

        viewHolder.getCommonListItem().getSingleHolder().setTitleText(personAuth.getAppName());
        // Only status 0 shows the switch off.
        viewHolder.getCommonListItem().getSingleHolder().setSwitchCheck(personAuth.getStatus() != 0);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface PersonalAuthItemListener<T> {
        void onItemClick(T t);
    }
}
