/*
 * Carries one loaded page of attendee statuses and whether more pages may follow.
 */
package com.zennoria.meeting.app.ui.attendee

import com.zennoria.meeting.app.request.MeetingUserStatusModel

data class AttendeePageData(
    val meetingUserStatusModels: MutableList<MeetingUserStatusModel>,
    val hadMore: Boolean
)
