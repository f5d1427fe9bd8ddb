/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. Options of a join. */
package us.zoom.sdk;

public class JoinMeetingOptions {
    public boolean no_video;
}
