/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. One entry of the meeting's invite menu. */
package us.zoom.sdk;

public class MeetingInviteMenuItem {
}
