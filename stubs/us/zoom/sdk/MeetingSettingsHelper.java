/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. Meeting settings, kept as set. */
package us.zoom.sdk;

public class MeetingSettingsHelper {
    private boolean customizedMeetingUIEnabled;
    private boolean autoConnectVoIPWhenJoinMeeting;
    private boolean enable720p;
    private boolean showMyMeetingElapseTime;
    private CustomizedNotificationData customizedNotificationData;
    private InMeetingNotificationHandle notificationHandle;

    public boolean isCustomizedMeetingUIEnabled() {
        return customizedMeetingUIEnabled;
    }

    public void setCustomizedMeetingUIEnabled(boolean enabled) {
        this.customizedMeetingUIEnabled = enabled;
    }

    public void setCustomizedNotificationData(CustomizedNotificationData data, InMeetingNotificationHandle handle) {
        this.customizedNotificationData = data;
        this.notificationHandle = handle;
    }

    public void setAutoConnectVoIPWhenJoinMeeting(boolean autoConnect) {
        this.autoConnectVoIPWhenJoinMeeting = autoConnect;
    }

    public void enable720p(boolean enable) {
        this.enable720p = enable;
    }

    public void enableShowMyMeetingElapseTime(boolean enable) {
        this.showMyMeetingElapseTime = enable;
    }
}
