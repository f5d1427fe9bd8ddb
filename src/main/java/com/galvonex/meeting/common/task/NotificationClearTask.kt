/*
 * After the base intent run, cancels the pending join task and removes the notification, both
 * found by the same notification id.
 */
package com.galvonex.meeting.common.task

import android.content.Intent
import com.melvenix.android.ui.notification.NotificationCenter
import com.galvonex.meeting.common.helper.MeetingJoinManager

class NotificationClearTask(intent: Intent, private val notificationId: Int) : IntentTask(intent) {
    companion object {}

    override fun run() {
        super.run()

        MeetingJoinManager.getInstance().cancelTask(notificationId)
        NotificationCenter.getInstance().cancelNotification(notificationId)
    }
}
