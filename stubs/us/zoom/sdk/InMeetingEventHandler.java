/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. Handed with an in-meeting request that needs the app's answer. */
package us.zoom.sdk;

public interface InMeetingEventHandler {
}
