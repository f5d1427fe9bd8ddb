/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. The app's answer to a tap on the in-meeting
 * notification. */
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;

public interface InMeetingNotificationHandle {
    /** True when the app has handled the tap itself. */
    boolean handleReturnToConfNotify(Context context, Intent intent);
}
