/*
 * Gathers the observable state of a live session screen into one object. Each field is a LiveData
 * holder built when the instance is created and handed out by a getter that returns that same
 * holder, so code that posts a value and code that observes it meet on one shared object. The
 * MutableLiveData holders start with no value, so getValue returns null and observers are not
 * called until something sets one. Several fields use FilterLiveData or LivingMsgLiveData instead;
 * how those deliver values comes from those types, not from this class, which keeps no other state
 * and runs no logic.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.livedata.FilterLiveData;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.busi.ing.bean.LiveConnectBean;
import com.galvonex.meeting.live.busi.ing.bean.LiveStateBean;
import com.galvonex.meeting.live.busi.ing.bean.LiveTimerBean;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;

import java.util.List;

/**
 * Each new instance builds its own holders, so two screens see each other's updates only if they
 * are handed the same LiveDataInstance rather than creating their own.
 */
public class LiveDataInstance {
    private MutableLiveData<Boolean> connectFlag = new MutableLiveData<>();

    /**
     * selectedMember and currentMember hold the same bean type but are separate holders; setting
     * one leaves the other unchanged, so callers must update each one explicitly.
     */
    private MutableLiveData<LiveStateBean> selectedMember = new MutableLiveData<>();
    private MutableLiveData<LiveStateBean> currentMember = new MutableLiveData<>();

    private MutableLiveData<LiveConnectBean> inviteState = new MutableLiveData<>();

    private MutableLiveData<Integer> onlineCount = new MutableLiveData<>();

    private MutableLiveData<ConnectMember> speakerMember = new MutableLiveData<>();

    private MutableLiveData<Integer> handRaiseCount = new MutableLiveData<>();

    private MutableLiveData<Boolean> muteState = new MutableLiveData<>();

    private MutableLiveData<Integer> liveDuration = new MutableLiveData<>();

    private MutableLiveData<LiveRole> liveRole = new MutableLiveData<>();

    private MutableLiveData<IConnectPeople> liveStatus = new MutableLiveData<>();

    /**
     * The whole list is one value: adding to or removing from a list that was already set does not
     * notify observers; only a new setValue or postValue call does.
     */
    private MutableLiveData<List<LiveShareCtoModel>> shareList = new MutableLiveData<>();

    private FilterLiveData<VideoParams> videoWindowEvent = new FilterLiveData<>();

    private MutableLiveData<Boolean> recordingFlag = new MutableLiveData<>();

    private MutableLiveData<Integer> pageIndex = new MutableLiveData<>();

    private MutableLiveData<Boolean> micEnabled = new MutableLiveData<>();
    private FilterLiveData<Boolean> cameraEnabled = new FilterLiveData<>();
    private FilterLiveData<String> titleText = new FilterLiveData<>();
    /**
     * Unlike the other fields, this one is typed by its own class, and its getter returns that
     * class, so callers get whatever methods LivingMsgLiveData adds beyond plain LiveData.
     */
    private LivingMsgLiveData livingMessages = new LivingMsgLiveData();

    private FilterLiveData<Boolean> screenShareFlag = new FilterLiveData<>();

    private MutableLiveData<Boolean> networkOk = new MutableLiveData<>();

    private FilterLiveData<String> subtitleText = new FilterLiveData<>();
    private FilterLiveData<LiveTimerBean> memberEvent = new FilterLiveData<>();

    private MutableLiveData<String> tip = new MutableLiveData<>();

    private MutableLiveData<Boolean> unread = new MutableLiveData<>();

    private MutableLiveData<Integer> commentHeight = new MutableLiveData<>();

    private MutableLiveData<Boolean> fromCreate = new MutableLiveData<>();

    private MutableLiveData<Boolean> requestEnd = new MutableLiveData<>();

    private MutableLiveData<Boolean> autoOrientation = new MutableLiveData<>();

    private MutableLiveData<Integer> orientation = new MutableLiveData<>();

    private MutableLiveData<Integer> rotation = new MutableLiveData<>();

    private MutableLiveData<String> suspendTip = new MutableLiveData<>();

    private MutableLiveData<Boolean> panelShow = new MutableLiveData<>();

    private MutableLiveData<Boolean> suspend = new MutableLiveData<>();

    /**
     * Every getter returns the field itself, not a wrapper or copy, so any caller can write into
     * it. As with any MutableLiveData, setValue must run on the main thread, while postValue may
     * be called from other threads.
     */
    public MutableLiveData<LiveStateBean> getSelectedMember() {
        return selectedMember;
    }

    public MutableLiveData<LiveStateBean> getCurrentMember() {
        return currentMember;
    }

    public MutableLiveData<LiveConnectBean> getInviteState() {
        return inviteState;
    }

    public MutableLiveData<Integer> getOnlineCount() {
        return onlineCount;
    }

    public MutableLiveData<ConnectMember> getSpeakerMember() {
        return speakerMember;
    }

    public MutableLiveData<Integer> getHandRaiseCount() {
        return handRaiseCount;
    }

    public MutableLiveData<Boolean> getMuteState() {
        return muteState;
    }

    public MutableLiveData<Integer> getLiveDuration() {
        return liveDuration;
    }

    public MutableLiveData<LiveRole> getLiveRole() {
        return liveRole;
    }

    public LivingMsgLiveData getLivingMessages() {
        return livingMessages;
    }

    public MutableLiveData<IConnectPeople> getLiveStatus() {
        return liveStatus;
    }

    public MutableLiveData<List<LiveShareCtoModel>> getShareList() {
        return shareList;
    }

    public FilterLiveData<VideoParams> getVideoWindowEvent() {
        return videoWindowEvent;
    }

    public MutableLiveData<Boolean> getRecordingFlag() {
        return recordingFlag;
    }

    public MutableLiveData<Integer> getPageIndex() {
        return pageIndex;
    }

    public MutableLiveData<Boolean> getMicEnabled() {
        return micEnabled;
    }

    public FilterLiveData<Boolean> getCameraEnabled() {
        return cameraEnabled;
    }

    public FilterLiveData<String> getTitleText() {
        return titleText;
    }

    public FilterLiveData<Boolean> getScreenShareFlag() {
        return screenShareFlag;
    }

    public MutableLiveData<Boolean> getNetworkOk() {
        return networkOk;
    }

    public FilterLiveData<String> getSubtitleText() {
        return subtitleText;
    }

    public FilterLiveData<LiveTimerBean> getMemberEvent() {
        return memberEvent;
    }

    /**
     * connectFlag is declared first, but its getter appears here, without the Data suffix used
     * below.
     */
    public MutableLiveData<Boolean> getConnectFlag(){
        return connectFlag;
    }

    /**
     * From here on, the getter names add a Data suffix and can differ from the field name; for
     * example, getTipData returns tip and getUnreadData returns unread.
     */
    public MutableLiveData<String> getTipData() {
        return tip;
    }

    public MutableLiveData<Boolean> getUnreadData() {
        return unread;
    }

    public MutableLiveData<Integer> getCommentHeightData() {
        return commentHeight;
    }

    public MutableLiveData<Boolean> getFromCreateData() {
        return fromCreate;
    }

    public MutableLiveData<Boolean> getRequestEndData() {
        return requestEnd;
    }

    public MutableLiveData<Boolean> getAutoOrientationData() {
        return autoOrientation;
    }

    public MutableLiveData<Integer> getOrientationData() {
        return orientation;
    }

    public MutableLiveData<Integer> getRotationData() {
        return rotation;
    }

    public MutableLiveData<String> getSuspendTipData() {
        return suspendTip;
    }

    public MutableLiveData<Boolean> getPanelShowData() {
        return panelShow;
    }

    public MutableLiveData<Boolean> getSuspendData() {
        return suspend;
    }
}
