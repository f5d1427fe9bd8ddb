/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. Audio of the current meeting. */
package us.zoom.sdk;

public interface InMeetingAudioController {
    MobileRTCSDKError muteMyAudio(boolean mute);

    MobileRTCSDKError muteAttendeeAudio(boolean mute, long userId);

    MobileRTCSDKError setLoudSpeakerStatus(boolean on);

    boolean getLoudSpeakerStatus();

    boolean isAudioConnected();

    enum MobileRTCMicrophoneError {
    }
}
