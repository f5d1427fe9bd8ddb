/*
 * Binds the portrait share strip's mike users to the meeting_item_share_linked row layout. The
 * base adapter does the shared binding through the view IDs returned here; this class adds the
 * person's name after it and loads avatars through ImageLoader.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.content.Context;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter;

import java.util.List;

/**
 * Description : 分享端连麦适配器
 */
public class ShareLinkedAdapter extends AbsConMikePayloadsAdapter {
    private static final String TAG = ShareLinkedAdapter.class.getSimpleName();

    public ShareLinkedAdapter(Context context, List<MeetingUserStatusModel> data) {
        super(context, R2.layout.meeting_item_share_linked, data);
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel item, int position) {
        // Base binding runs first; the name is set after it.
        super.convert(holder, item, position);

        Logger2.debug(TAG, "convert: " + position);
        holder.setText(R2.id.meeting_item_share_linked_name, item.getPersonName());
    }

    @Override
    protected void loadAvatar(ImageView avatar, String url) {
        // Passes the meeting_rect_avatar drawable along with the URL.
        ImageLoader.loadImage(getContext(), url, avatar, R2.drawable.meeting_rect_avatar);
    }

    @Override
    protected int getVideoViewId() {
        return R2.id.meeting_item_share_linked_vvc;
    }
    @Override
    protected int getAvatarViewId() {
        return R2.id.meeting_item_share_linked_avatar;
    }
    @Override
    protected int getVolumeViewId() {
        return R2.id.meeting_item_share_linked_mvv;
    }
    @Override
    protected int getCallingViewId() {
        return R2.id.meeting_item_share_linked_calling;
    }
    @Override
    protected int getStatViewId() {
        // No stat view ID comes from this layout; 0 is returned in its place.
        return 0;
    }
}
