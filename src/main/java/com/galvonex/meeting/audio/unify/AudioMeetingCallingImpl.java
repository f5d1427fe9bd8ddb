/*
 * Adapts the shared incoming-call screen to voice meetings. The base class receives the caller and
 * channel, and this class supplies the audio unit string and an AudioJoinMeetingImpl that
 * answering uses.
 */
package com.galvonex.meeting.audio.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;

/**
 * An incoming call into a voice meeting; answering joins it from the calling screen.
 */
public class AudioMeetingCallingImpl extends AbsMeetingCallingImpl {

    public AudioMeetingCallingImpl(PersonDetail detail, String channelId) {
        super(detail, channelId);
    }

    @Override
    protected int getUnitRes() {
        return VoiceMeetingResources.Strings.meeting_banner_content_single_audio_unit;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        // A new join helper is created on each call.
        return new AudioJoinMeetingImpl();
    }
}
