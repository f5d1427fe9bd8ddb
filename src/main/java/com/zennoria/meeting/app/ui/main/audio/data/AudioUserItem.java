package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * An attendee row of the audio meeting list.
 */
public interface AudioUserItem extends AudioItem {
    MeetingUserStatusModel getMeetingUserStatusModel();
}
