/*
 * Draws one avatar per member for the horizontal strip of chosen members. It keeps the given list
 * by reference, so the owner changes that list in place and calls notifyDataSetChanged to refresh
 * the strip.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ImageSizeUtils;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources;

import java.util.List;

public class InviteConnectSelectedAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied, so getItemCount and binding always reflect the owner's
     * current contents.
     */
    private List<ConnectMember> members;

    public InviteConnectSelectedAdapter(Context context, List<ConnectMember> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LiveResources.layout.meeting_item_invite_connect_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Only the avatar is bound; no name or click handling is set, so the strip is display
        // only.
        ImageLoader.loadContextImage(context, ImageSizeUtils.adjustImageSize(members.get(position).getPersonDetail().photoUrl), viewHolder.avatarView, LiveResources.drawable.common_img_people);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(LiveResources.id.meeting_item_invite_connect_selected_avatar);
        }
    }
}
