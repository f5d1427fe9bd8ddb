/*
 * Holds one meeting type number and answers create-meeting queries from it; resume is required
 * only when MeetingCtoModel says that type contains video.
 */
package com.zennoria.meeting.app.unify

import com.zennoria.meeting.app.request.MeetingCtoModel

class MeetingTypeRule(private val meetingType: Int) : UnifyCreateMeeting() {

    override fun getMeetingType(): Int {
        return meetingType
    }

    override fun isResumeRequired(): Boolean {
        return MeetingCtoModel.containVideo(meetingType)
    }

    fun isLiveMeeting(): Boolean {
        return MeetingCtoModel.isLiveMeeting(meetingType)
    }

}
