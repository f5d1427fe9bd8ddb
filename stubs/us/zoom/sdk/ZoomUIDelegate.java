/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. The app's answers to the meeting UI. */
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface ZoomUIDelegate {
    void afterMeetingMinimized(Activity activity);

    boolean onClickInviteButton(Context context, List<MeetingInviteMenuItem> items);
}
