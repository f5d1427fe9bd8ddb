/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. What a host's start names. */
package us.zoom.sdk;

public class StartMeetingParamsWithoutLogin {
    public String userId;
    public int userType;
    public String displayName;
    public String meetingNo;
    public String zoomAccessToken;
}
