/*
 * An audio list row for a guest, using the shared base for storage and equality.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * Description：资料流中的人
 */
public class GuestUserItem extends BaseMeetingUserItem {

    public GuestUserItem(MeetingUserStatusModel meetingUserStatusModel) {
        super(meetingUserStatusModel);
    }
}
