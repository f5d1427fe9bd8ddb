/*
 * Banner entry for a live room. It shows the server title only once that title has been updated,
 * and the base content otherwise. It uses the live icon and the live unit string, and joins
 * through a new LiveJoinMeeting built with the no-arg constructor.
 */
package com.galvonex.meeting.live.unify;

import com.galvonex.meeting.av.banner.AvRoomBanner;
import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.live.LiveResources;

public class LiveMeetingBanner extends AvRoomBanner {

    public LiveMeetingBanner(CommonRoomInfoCtoModel model) {
        super(model);
    }

    @Override
    public String getContent() {
        if (roomInfoCtoModel.isHasUpdateTitle()) {
            return roomInfoCtoModel.getTitle();
        }
        return super.getContent();
    }

    @Override
    public int getIcon() {
        return LiveResources.LiveVectors.vector_drawable_meeting_live_message_tip;
    }

    @Override
    protected int getDurationSeconds() {
        // Returns the live unit string resource id, the same one LiveMeetingCallingImpl returns
        // from getUnitRes.
        return LiveResources.LiveStrings.meeting_banner_content_single_live_unit;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new LiveJoinMeeting();
    }
}
