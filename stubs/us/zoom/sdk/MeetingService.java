/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. Joining and leaving meetings, on an initialised SDK (ZoomSDK runs one, without media). */
package us.zoom.sdk;

import android.content.Context;

public interface MeetingService {
    void addListener(MeetingServiceListener listener);

    int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options);

    int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions options);

    void pauseCurrentMeeting();

    void resumeCurrentMeeting();

    void leaveCurrentMeeting(boolean end);

    void returnToMeeting(Context context);

    long getCurrentRtcMeetingNumber();
}
