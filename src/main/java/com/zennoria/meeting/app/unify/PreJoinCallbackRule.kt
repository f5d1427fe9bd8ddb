/*
 * Phone-type join rule that skips the auth check and passes each meeting model to the given
 * callback instead of joining.
 */
package com.zennoria.meeting.app.unify

import com.zennoria.meeting.app.request.MeetingCtoModel

class PreJoinCallbackRule(
    private val preJoinCallback: (MeetingCtoModel) -> Unit
) : CallJoinMeeting(false, MeetingCtoModel.MEETING_TYPE_PHONE) {
    // A phone call carries no video.
    override fun shouldCheckAuth(): Boolean = false

    /**
     * The callback runs first, then true is returned, so every join attempt through this rule
     * reports as blocked.
     */
    override fun isJoinBlocked(meetingCtoModel: MeetingCtoModel): Boolean {
        preJoinCallback.invoke(meetingCtoModel)
        return true
    }
}
