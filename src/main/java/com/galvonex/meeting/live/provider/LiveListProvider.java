/*
 * Supplies the live section of the meeting list as entry type 101. getAction fetches the related
 * rooms and attaches each creator's person details from FeedbackHelper's person provider. It wraps
 * every room as a list item and builds the banner from the first room. A null, failed or
 * result-less response yields MeetingItems.createEmpty.
 */
package com.galvonex.meeting.live.provider;

import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.action.MeetingEntry;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.unify.LiveMeetingBanner;
import com.galvonex.meeting.live.unify.LiveMeetingItem;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the live meeting list synchronously from the related rooms, so getAction must run off the
 * main thread.
 */
public class LiveListProvider implements MeetingEntry {
    @Override
    public MeetingItems getAction() {
        Response<List<CommonRoomInfoCtoModel>> response = LiveRoomRequests.getRelatedRooms();
        // A successful response with an empty list still builds MeetingItems, with a null banner
        // and no items.
        if (response != null && response.isSuccess() && response.getResult() != null) {
            List<AbsMeetingItem> data = new ArrayList<>();
            LiveMeetingBanner banner = null;
            for (CommonRoomInfoCtoModel room : response.getResult()) {
                // Each returned model is changed in place before wrapping, so both the item and
                // the banner see the creator's details.
                room.setPersonDetail(FeedbackHelper.getInstance().getPersonProvider().findPerson(room.getCreatorUid()));
                data.add(new LiveMeetingItem(room));
                // the banner shows the first room
                if (banner == null) {
                    banner = new LiveMeetingBanner(room);
                }
            }
            return new MeetingItems(banner, data);
        }
        return MeetingItems.createEmpty();
    }

    @Override
    public int getType() {
        return 101;
    }
}
