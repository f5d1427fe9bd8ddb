/*
 * Wraps one participant status model as an audio list row, and bases equality on that model.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * Description：资料流中的人
 */
public abstract class BaseMeetingUserItem implements AudioUserItem {
    private MeetingUserStatusModel meetingUserStatusModel;

    BaseMeetingUserItem(MeetingUserStatusModel meetingUserStatusModel) {
        this.meetingUserStatusModel = meetingUserStatusModel;
    }

    @Override
    public MeetingUserStatusModel getMeetingUserStatusModel() {
        return meetingUserStatusModel;
    }

    @Override
    public boolean equals(Object obj) {
        // Accepts any AudioUserItem, so wrappers of equal models are equal whatever their
        // subclass. The stored model must be non-null.
        return obj instanceof AudioUserItem&&meetingUserStatusModel.equals(((AudioUserItem) obj).getMeetingUserStatusModel());
    }
}
