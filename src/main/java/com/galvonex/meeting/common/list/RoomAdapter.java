/*
 * RecyclerView adapter that draws one row per AbsMeetingItem and joins that meeting when a row is
 * tapped. Each row shows the icon, title and joined count, a status telling whether the user is
 * already in that room, a count-up timer of the meeting's running time, and the creator's avatar.
 * refresh swaps the whole data list.
 */
package com.galvonex.meeting.common.list;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.meeting.common.MeetingResources;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.join.IJoinMeeting;

import java.util.List;

public class RoomAdapter extends CommonAdapter<AbsMeetingItem> {

    public RoomAdapter(FragmentActivity context, List<AbsMeetingItem> datas) {
        super(context, MeetingResources.MeetingLayouts.meeting_item_room, datas);
        setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping joins through the item's own join implementation, with the creator name
                // as the first extra argument, which AbsJoinMeeting uses as the name.
                AbsMeetingItem item = getDatas().get(position);
                item.getJoinMeetingImpl().joinMeeting(context, item.getRoomId(), IJoinMeeting.FromType.LIST, item.getCreatorName());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Clears and refills the adapter's own list in place rather than replacing it, then redraws
     * every row.
     */
    void refresh(List<AbsMeetingItem> items) {
        getDatas().clear();
        getDatas().addAll(items);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, AbsMeetingItem item, int position) {
        holder.setImageResource(MeetingResources.MeetingIds.meeting_item_room_iv_type, item.getIcon())
                .setText(MeetingResources.MeetingIds.meeting_item_room_title, item.getTitle())
                .setText(MeetingResources.MeetingIds.meeting_item_room_number, ResourceUtils.getStringFormatted(MeetingResources.MeetingStrings.meeting_common_list_format_joined, item.getNum()))
                .setTextColor(MeetingResources.MeetingIds.meeting_item_room_status, item.getTextColor())
                .setTextRes(MeetingResources.MeetingIds.meeting_item_room_status, MeetingJoinManager.getInstance().isCurrentRoom(item.getRoomId()) ?
                        MeetingResources.MeetingStrings.meeting_item_status_joined : MeetingResources.MeetingStrings.meeting_item_status_ing)
                .setTextColor(MeetingResources.MeetingIds.meeting_item_room_time, item.getTextColor());
        ((TimerTextView) holder.getView(MeetingResources.MeetingIds.meeting_item_room_time)).stopTimer();
        ((TimerTextView) holder.getView(MeetingResources.MeetingIds.meeting_item_room_time)).startCountUp(item.getDuration() / 1000);

        ImageLoader.loadAvatar(holder.getConvertView().getContext(),
                item.getAvatar(),
                (ImageView) holder.getView(MeetingResources.MeetingIds.meeting_item_room_avatar));
    }
}
