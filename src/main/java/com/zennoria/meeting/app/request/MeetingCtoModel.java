/*
 * Adds derived checks on top of the meeting detail data in InnerMeetingCtoModel, based on its
 * integer meeting type, mode and provider type, and keeps a few local fields. Instance checks call
 * getMeetingType() or getMode(); the static variants take a raw int, so callers can classify a
 * type without an instance. Host and creator checks pass the stored user ids to
 * Me.get().isCurrentMe. The request time is read by getLocalCreateTime and getTimeDelay, so set it
 * before calling either.
 */
package com.zennoria.meeting.app.request;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.request.IProguardKeeper;
import com.zennoria.meeting.app.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 会议详情
 */
public class MeetingCtoModel extends InnerMeetingCtoModel implements IProguardKeeper, Serializable {
    /**
     * 音视频会议
     */
    public static final int MEETING_TYPE_VIDEO = 1;
    /**
     * 直播会议
     */
    public static final int MEETING_TYPE_LIVE = 2;
    /**
     * 语音会议
     */
    public static final int MEETING_TYPE_AUDIO = 3;
    /**
     * 电话会议
     */
    public static final int MEETING_TYPE_PHONE = 4;

    /**
     * 自动模式
     */
    public static final int MODE_AUTO = 0;

    /**
     * 主持人模式
     */
    public static final int MODE_HOST = 1;

    /**
     * zoom
     */
    public static final int PROVIDER_TYPE_ZOOM = 2;

    /**
     * 声网
     */
    public static final int PROVIDER_TYPE_AGORA = 1;

    private List<String> inviteeUserIds;
    /**
     * Defaults to the time this object was constructed, in milliseconds; setRequestTime replaces
     * it when the real send time is known.
     */
    private long requestTime = System.currentTimeMillis();//本地发出请求时间，用于比较本地与服务的时间差

    private String relateGroupId;

    public boolean isHost() {
        return Me.get().isCurrentMe(getHostUserId());
    }

    public boolean isContainVideo() {
        return containVideo(getMeetingType());
    }

    public boolean isAudioMeeting() {
        return getMeetingType() == MEETING_TYPE_AUDIO;
    }

    public boolean isLiveMeeting() {
        return getMeetingType() == MEETING_TYPE_LIVE;
    }

    public boolean isVideoMeeting() {
        return getMeetingType() == MEETING_TYPE_VIDEO;
    }

    public boolean isPhoneMeeting() {
        return getMeetingType() == MEETING_TYPE_PHONE;
    }

    public boolean isCreator() {
        return Me.get().isCurrentMe(getCreatorUserId());
    }

    /**
     * 是否为语音会议或直播会议
     */
    public boolean containApplyBiz() {
        return isLiveMeeting() || isAudioMeeting();
    }

    public String getRoomId() {
        return getId();
    }

    public void setTitle(String title) {
        // A null title is ignored, so an earlier title is kept; a title that was never set reads
        // back as an empty string.
        if (title == null) {
            return;
        }
        this.title = title;
    }

    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    /**
     * 返回本地会议创建时间
     */
    public long getLocalCreateTime() {
        // Subtracts the meeting's elapsed duration from the request time. For example, requestTime
        // 1,000,000 and duration 60,000 give 940,000. The result only makes sense if getDuration()
        // is also in milliseconds.
        return requestTime - getDuration();
    }

    /**
     * 本地与服务器会议时长之间的时间差
     */
    public long getTimeDelay() {
        // Positive when the local clock runs ahead of the server's: a local create time of 940,000
        // and a server create time of 900,000 give 40,000.
        return getLocalCreateTime() - getCreateTime();
    }

    /**
     * 设置请求时间，这里指用户发出请求的时间。
     * 主要用于计算用户与服务的时间差
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setInviteeUserIds(List<String> inviteeUserIds) {
        this.inviteeUserIds = inviteeUserIds;
    }

    public List<String> getInviteeUserIds() {
        if (inviteeUserIds == null) {
            // Null is replaced and cached as the immutable empty list, so callers never get null
            // but cannot add to the list in that case.
            inviteeUserIds = Collections.emptyList();
        }
        return inviteeUserIds;
    }

    public boolean isHost(String userId) {
        // Unlike isHost(), this is a plain string compare; TextUtils.equals treats two nulls as
        // equal, so a null host id matches a null argument.
        return TextUtils.equals(this.getHostUserId(), userId);
    }

    public boolean isHostMode() {
        return getMode() == MODE_HOST;
    }

    /**
     * 判断是否为我的主持人模式
     */
    public boolean isMyHostMode() {
        // Host mode alone is not enough; the current user must also be the host.
        return isHostMode() && isHost();
    }

    public String getMeetingName() {
        return ResourceUtils.getStringById(getMeetingTypeResId(getMeetingType()));
    }

    public boolean haveSummary() {
        // A summary exists only for audio meetings whose short-hand switch is on.
        return isAudioMeeting() && isShortHandSwitch();
    }

    public void setRelateGroupId(String relateGroupId) {
        this.relateGroupId = relateGroupId;
    }

    public String getRelateGroupId() {
        return relateGroupId;
    }

    public int getMeetingTypeResId() {
        return getMeetingTypeResId(getMeetingType());
    }

    public static int getMeetingTypeResId(int meetingType) {
        switch (meetingType) {
            case MeetingCtoModel.MEETING_TYPE_VIDEO:
                return R.string.meeting_title_video;
            case MeetingCtoModel.MEETING_TYPE_LIVE:
                return R.string.meeting_title_live;
            case MeetingCtoModel.MEETING_TYPE_AUDIO:
                return R.string.meeting_title_audio;
            case MeetingCtoModel.MEETING_TYPE_PHONE:
                return R.string.meeting_title_phone;
        }
        // Any value outside the four type constants, such as 0 or 5, falls through to the unknown
        // title.
        return R.string.meeting_title_unknown;
    }

    public boolean isZoom() {
        // Only provider type 2 counts; Agora (1) and any other value return false.
        return isZoom(getSdk().getProviderType());
    }

    public boolean isSupportMeetingType(){
        // The four types this app creates and joins (video, live, audio, phone); any other is unknown.
        return getMeetingType() >= MEETING_TYPE_VIDEO && getMeetingType() <= MEETING_TYPE_PHONE;
    }

    public static boolean containVideo(int meetingType) {
        // Audio (3) and phone (4) return false.
        return meetingType == MEETING_TYPE_LIVE
                || meetingType == MEETING_TYPE_VIDEO;
    }

    /**
     * 是否为语音通话
     * @param meetingType 会议类型
     * @return true 是语音通话
     */
    public static boolean isAudioCommunication(int meetingType){
        // Only the phone type counts; audio meeting type 3 returns false here.
        return meetingType == MEETING_TYPE_PHONE;
    }

    public static boolean isLiveMeeting(int meetingType) {
        return meetingType == MEETING_TYPE_LIVE;
    }

    public static boolean isZoom(int providerType) {
        return providerType == PROVIDER_TYPE_ZOOM;
    }
}
