/*
 * Adapts one audio meeting and its creator's PersonDetail to a meeting list item. Room id, title,
 * participant count and server duration are read straight from the XVoiceGroup. Avatar and creator
 * name come from the person, and joining goes through an AudioJoinMeetingImpl built with the
 * auth-check flag set to true.
 */
package com.galvonex.meeting.audio.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.list.AbsMeetingItem;

public class AudioMeetingItem extends AbsMeetingItem {

    /**
     * Required: every group-backed getter dereferences it without a null check.
     */
    private XVoiceGroup xVoiceGroup;
    /**
     * May be null; only the avatar and name getters read it, and both guard against that.
     */
    private PersonDetail personDetail;

    public AudioMeetingItem(XVoiceGroup xVoiceGroup, PersonDetail pd) {
        this.xVoiceGroup = xVoiceGroup;
        this.personDetail = pd;
    }

    @Override
    public String getRoomId() {
        return xVoiceGroup.channelId;
    }

    @Override
    public String getTitle() {
        return xVoiceGroup.title;
    }

    @Override
    public int getNum() {
        return xVoiceGroup.userCnt;
    }

    @Override
    public long getServerDuration() {
        return xVoiceGroup.duration;
    }

    @Override
    public String getAvatar() {
        // Both avatar and name fall back to an empty string when the person or its field is null,
        // so these getters never return null.
        return personDetail != null && personDetail.photoUrl != null ? personDetail.photoUrl : "";
    }

    @Override
    public String getCreatorName() {
        return personDetail != null && personDetail.name != null ? personDetail.name : "";
    }

    @Override
    public int getIcon() {
        return VoiceMeetingResources.Icons.meeting_room_tip_audio;
    }

    @Override
    public int getTextColor() {
        return VoiceMeetingResources.Colors.fc13;
    }

    @Override
    public IJoinMeeting getJoinMeetingImpl() {
        return new AudioJoinMeetingImpl(true);
    }

    @Override
    public boolean isMeeting() {
        return true;
    }
}
