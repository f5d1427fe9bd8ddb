/*
 * Lets the meeting screen's parts reach the current meeting, its room id, the shared
 * MeetingLiveData holder and seven helpers through one object. Several getter names differ from
 * their return types; for example, getRoomHelper returns MeetingUserStatusPresenter, so go by the
 * type.
 */
package com.zennoria.meeting.app.ui;

import com.galvonex.meeting.common.helper.MeetingPersonSyncHelper;
import com.zennoria.meeting.app.helper.LocalDeviceHelper;
import com.zennoria.meeting.app.helper.MeetingUserStatusPresenter;
import com.zennoria.meeting.app.helper.RoomStatsHelper;
import com.zennoria.meeting.app.helper.UserStatusHelper;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.main.live.comment.LiveCommentHelper;

public interface MeetingContext {
    MeetingCtoModel getMeeting();

    String getRoomId();

    MeetingLiveData getViewModel();

    MeetingPersonSyncHelper getCommonHelper();

    UserStatusHelper getControlHelper();

    ApplyHelper getApplyHelper();

    LocalDeviceHelper getLocalDeviceHelper();

    MeetingUserStatusPresenter getRoomHelper();

    LiveCommentHelper getCommentHelper();

    RoomStatsHelper getSessionHelper();
}
