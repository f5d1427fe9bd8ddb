/*
 * Bridge operation behind "createCallMeeting"; the base operation drives creation with a new
 * CallMeetingCreator.
 */
package com.zennoria.meeting.app.js

import android.app.Activity
import com.galvonex.meeting.common.create.MeetingCreator
import com.galvonex.meeting.common.jsbridge.AbsMeetingCreateOperation

/**
 * 创建会议的入口
 *
 */
class CreateCallMeetingOperation(activity: Activity?, vararg callbacks: Any?) :
    AbsMeetingCreateOperation(activity, *callbacks) {

    /**
     * Returns a new creator on each call, so its parsed fields are not shared between calls.
     */
    override fun getCreatePresenter(): MeetingCreator {
        return CallMeetingCreator()
    }
}
