/*
 * Supplies a join-meeting banner with the data of one audio meeting. The room id and creator id
 * are read from the wrapped XVoiceGroup on each call, the creator's display name is captured once
 * from the PersonDetail at construction, and joining is handed to a new AudioJoinMeetingImpl each
 * time getJoinMeeting is called.
 */
package com.galvonex.meeting.audio.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.banner.JoinMeetingBanner;
import com.galvonex.meeting.common.join.IJoinMeeting;

public class AudioBannerItem extends JoinMeetingBanner {

    private XVoiceGroup xVoiceGroup;
    private String creatorName;

    public AudioBannerItem(PersonDetail pd, XVoiceGroup group) {
        // A null PersonDetail gives an empty name instead of null.
        creatorName = pd != null ? pd.name : "";
        this.xVoiceGroup = group;
    }

    @Override
    public int getIcon() {
        return VoiceMeetingResources.Drawables.vector_drawable_meeting_audio_message_tip;
    }

    @Override
    protected String getCreatorId() {
        return xVoiceGroup.callCreator;
    }

    @Override
    protected int getDurationSeconds() {
        return VoiceMeetingResources.Strings.meeting_banner_content_single_audio_unit;
    }

    @Override
    protected String getCreatorName() {
        return creatorName;
    }

    @Override
    public String getRoomId() {
        return xVoiceGroup.channelId;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new AudioJoinMeetingImpl();
    }
}
