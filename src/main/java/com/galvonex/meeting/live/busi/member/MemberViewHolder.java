/*
 * Row holder for both member lists: bind fills avatar and name from the member's person details.
 * The adapters set the action icon, its visibility, its click handler and the avatar overlay
 * separately.
 */
package com.galvonex.meeting.live.busi.member;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ImageSizeUtils;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.utils.ViewClickUtils;

/**
 * <p>Description: 成员列表 ViewHolder<br/>
 */

public class MemberViewHolder extends RecyclerView.ViewHolder {

    /**
     * Both adapters inflate rows from this layout, which must contain the four ids looked up in
     * the constructor.
     */
    public static final int LAYOUT_ID = LiveResources.LiveLayouts.meeting_item_member;

    private ImageView avatarView;
    private ImageView actionView;
    private TextView foregroundView;
    private TextView nameView;

    /**
     * Used only for image loading in bind.
     */
    private Context context;

    public MemberViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        avatarView = itemView.findViewById(LiveResources.LiveIds.meeting_item_member_avatar);
        foregroundView = itemView.findViewById(LiveResources.LiveIds.meeting_item_member_avatar_foreground);
        nameView = itemView.findViewById(LiveResources.LiveIds.meeting_item_member_name);
        actionView = itemView.findViewById(LiveResources.LiveIds.meeting_item_member_action);
    }

    public void bind(ConnectMember member) {
        // The photo URL is resized before loading, and common_img_people is the placeholder.
        ImageLoader.loadContextImage(context, ImageSizeUtils.adjustImageSize(member.getPersonDetail().photoUrl), avatarView,
                LiveResources.LiveVectors.common_img_people);
        nameView.setText(member.getPersonDetail().name);
    }

    public void setActionClick(ViewClickUtils.OnClickCallback callback) {
        ViewClickUtils.setOnClick(actionView, callback);
    }

    public void setActionIcon(int resId) {
        actionView.setImageResource(resId);
    }

    public void setActionVisibility(int visibility) {
        actionView.setVisibility(visibility);
    }

    /**
     * true hides the overlay view (GONE) and false shows it, so InvitedAdapter passes true for
     * invited rows and false for pending ones.
     */
    public void setForegroundVisible(boolean visible) {
        foregroundView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
