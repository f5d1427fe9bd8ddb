/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. A chat message of the meeting. */
package us.zoom.sdk;

public interface InMeetingChatMessage {
}
