/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. The meeting UI of an initialised SDK (ZoomSDK hands none out). */
package us.zoom.sdk;

public interface ZoomUIService {
    void enableMinimizeMeeting(boolean enable);

    void setMiniMeetingViewSize(CustomizedMiniMeetingViewSize size);

    void setZoomUIDelegate(ZoomUIDelegate delegate);

    void hideMiniMeetingWindow();
}
