/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. The current meeting, on an initialised SDK (ZoomSDK runs one, without media). */
package us.zoom.sdk;

public interface InMeetingService {
    void addListener(InMeetingServiceListener listener);

    void leaveCurrentMeeting(boolean end);

    boolean isMeetingHost();

    InMeetingAudioController getInMeetingAudioController();

    InMeetingVideoController getInMeetingVideoController();
}
