/*
 * An audio list row for a user in the mic queue, passing the status model unchanged to the shared
 * base.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * Description：麦序中的人
 *
 */
public class ConMikeUserItem extends BaseMeetingUserItem {

    public ConMikeUserItem(MeetingUserStatusModel meetingUserStatusModel) {
        super(meetingUserStatusModel);
    }
}
