package com.zennoria.meeting.app.helper;

import com.galvonex.meeting.common.helper.MeetingPersonSyncHelper;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingContext;
import com.zennoria.meeting.app.ui.MeetingLiveData;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.main.live.comment.LiveCommentHelper;

/**
 * Pure delegation: every getter returns the wrapped context's value unchanged, so subclasses
 * override only what they change.
 */
public class ForwardingMeetingView implements MeetingContext {

    /**
     * Must not be null; every method dereferences it without a check.
     */
    private MeetingContext delegate;

    public ForwardingMeetingView(MeetingContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getRoomId() {
        return delegate.getRoomId();
    }

    @Override
    public MeetingLiveData getLiveState() {
        return delegate.getLiveState();
    }

    @Override
    public MeetingPersonSyncHelper getCommonHelper() {
        return delegate.getCommonHelper();
    }

    @Override
    public UserStatusHelper getRoomConfig() {
        return delegate.getRoomConfig();
    }

    @Override
    public ApplyHelper getApplyView() {
        return delegate.getApplyView();
    }

    @Override
    public MeetingCtoModel getMeetingInfo() {
        return delegate.getMeetingInfo();
    }

    @Override
    public LocalDeviceHelper getLocalDeviceHelper() {
        return delegate.getLocalDeviceHelper();
    }

    @Override
    public MeetingUserStatusPresenter getSessionState() {
        return delegate.getSessionState();
    }

    @Override
    public LiveCommentHelper getCommentView() {
        return delegate.getCommentView();
    }


    @Override
    public RoomStatsHelper getRoomController() {
        return delegate.getRoomController();
    }
}
