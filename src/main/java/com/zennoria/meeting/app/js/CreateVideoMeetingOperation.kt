/*
 * Bridge operation behind "createVideoMeeting". It reuses the base create operation but supplies
 * CreateMeetingTypeOne as the presenter in place of the JS-parameter creator.
 */
package com.zennoria.meeting.app.js

import android.app.Activity
import com.galvonex.meeting.common.create.MeetingCreator
import com.galvonex.meeting.common.jsbridge.AbsMeetingCreateOperation
import com.zennoria.meeting.app.unify.CreateMeetingTypeOne

/**
 * 创建会议的入口
 *
 */
class CreateVideoMeetingOperation(activity: Activity?, vararg callbacks: Any?) :
    AbsMeetingCreateOperation(activity, *callbacks) {

    override fun getCreatePresenter(): MeetingCreator {
        return CreateMeetingTypeOne()
    }
}
