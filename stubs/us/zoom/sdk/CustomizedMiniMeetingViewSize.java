/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. Place and size of the minimised meeting window. */
package us.zoom.sdk;

public class CustomizedMiniMeetingViewSize {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public CustomizedMiniMeetingViewSize(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
