/*
 * Tags an attendee row as a pending hand-raise request; it adds nothing to the base item.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * Description：举手申请中的人
 */
public class HandUpItem extends BaseMeetingUserItem {

    public HandUpItem(MeetingUserStatusModel meetingUserStatusModel) {
        super(meetingUserStatusModel);
    }
}
