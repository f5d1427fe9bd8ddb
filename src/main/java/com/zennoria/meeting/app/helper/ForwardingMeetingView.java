/*
 * Implements MeetingContext by forwarding every call to a wrapped delegate, so subclasses such as
 * ThreadedTaskHelper can act as a meeting context without reimplementing it. The extra public
 * getters are aliases that call the overridden methods rather than the delegate directly. A
 * subclass that overrides a getter therefore changes its alias too. Nothing is cached, so each
 * call reads the delegate's current value.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.meeting.common.helper.MeetingPersonSyncHelper;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingContext;
import com.zennoria.meeting.app.ui.MeetingLiveData;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.main.live.comment.LiveCommentHelper;

public class ForwardingMeetingView implements MeetingContext {

    /**
     * Never checked for null; every getter dereferences it, so it must be set to a non-null
     * context.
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
    public MeetingLiveData getViewModel() {
        return delegate.getViewModel();
    }

    /**
     * Goes through getViewModel instead of delegate, so overriding getViewModel also changes this
     * result.
     */
    public MeetingLiveData getLiveState() {
        return getViewModel();
    }

    @Override
    public MeetingPersonSyncHelper getCommonHelper() {
        return delegate.getCommonHelper();
    }

    @Override
    public UserStatusHelper getControlHelper() {
        return delegate.getControlHelper();
    }

    public UserStatusHelper getRoomConfig() {
        return getControlHelper();
    }

    @Override
    public ApplyHelper getApplyHelper() {
        return delegate.getApplyHelper();
    }

    public ApplyHelper getApplyView() {
        return getApplyHelper();
    }

    @Override
    public MeetingCtoModel getMeeting() {
        return delegate.getMeeting();
    }

    public MeetingCtoModel getMeetingInfo() {
        return getMeeting();
    }

    @Override
    public LocalDeviceHelper getLocalDeviceHelper() {
        return delegate.getLocalDeviceHelper();
    }

    @Override
    public MeetingUserStatusPresenter getRoomHelper() {
        return delegate.getRoomHelper();
    }

    public MeetingUserStatusPresenter getSessionState() {
        return getRoomHelper();
    }

    @Override
    public LiveCommentHelper getCommentHelper() {
        return delegate.getCommentHelper();
    }

    public LiveCommentHelper getCommentView() {
        return getCommentHelper();
    }


    @Override
    public RoomStatsHelper getSessionHelper() {
        return delegate.getSessionHelper();
    }

    public RoomStatsHelper getRoomController() {
        return getSessionHelper();
    }
}
