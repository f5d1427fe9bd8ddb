/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. Video of the current meeting. */
package us.zoom.sdk;

public interface InMeetingVideoController {
    MobileRTCSDKError muteMyVideo(boolean mute);
}
