/*
 * Supplies a notification handle whose return-to-meeting hook always returns false. It is used
 * when customized meeting UI is switched off.
 */
package com.galvonex.meeting.zoom

import android.content.Context
import android.content.Intent
import us.zoom.sdk.InMeetingNotificationHandle

object NoOpNotificationHandle : InMeetingNotificationHandle {

    override fun handleReturnToConfNotify(context: Context?, intent: Intent?): Boolean {
        return false
    }
}
