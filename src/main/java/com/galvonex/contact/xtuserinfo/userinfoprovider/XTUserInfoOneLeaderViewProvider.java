/*
 * Renders a row that shows a single leader: an avatar, a section title and the leader's job title,
 * all taken from a UserInfoExtraData. onCreateViewHolder inflates the one-leader layout and caches
 * its views. onBindViewHolder fills those views and attaches a click listener to the leader area.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;
import com.galvonex.contact.xtuserinfo.model.UserInfoExtraData;

import yzj.multitype.BaseFragment;

public class XTUserInfoOneLeaderViewProvider extends BaseFragment {

    private Context context;
    private final int maxLeaderCount = 1;

    public XTUserInfoOneLeaderViewProvider(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createOneLeaderViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object info) {
        // The cast requires that this provider is registered only for UserInfoExtraData items.
        bindOneLeader((OneLeaderViewHolder) viewHolder, (UserInfoExtraData) info);
    }


    protected OneLeaderViewHolder createOneLeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_leader_item_one_new, parent, false);
        return new OneLeaderViewHolder(view);
    }

    protected void bindOneLeader(OneLeaderViewHolder viewHolder, final UserInfoExtraData extraData) {

        // The avatar is requested before the icon is made visible. The icon is forced visible on
        // every bind, so the photo still shows even if the layout hides the icon by default.
        ImageLoader.loadAvatar(context, extraData.getPhotoUrl(), viewHolder.photoIcon);
        viewHolder.photoIcon.setVisibility(View.VISIBLE);
        viewHolder.titleText.setText(extraData.getTitle());

        // The job title goes into the view found by tv_parent_name.
        viewHolder.textView.setText(extraData.getJobTitle());
        viewHolder.leaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Caches the four views found in the inflated layout, so binding does not search the view tree
     * again.
     */
    static class OneLeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView photoIcon;
        TextView textView;
        TextView titleText;
        RelativeLayout leaderLayout;

        public OneLeaderViewHolder(View itemView) {
            super(itemView);
            photoIcon = itemView.findViewById(R.id.iv_parent_icon);
            textView = itemView.findViewById(R.id.tv_parent_name);
            titleText = itemView.findViewById(R.id.contact_text);
            leaderLayout = itemView.findViewById(R.id.ll_show_leader);
        }
    }
}
