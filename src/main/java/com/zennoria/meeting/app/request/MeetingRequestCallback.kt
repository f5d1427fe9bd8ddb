/*
 * Response callback for meeting requests that return a MeetingStateBean. After the base success
 * handling it runs a subclass hook and forwards any state to MeetingManager.
 */
package com.zennoria.meeting.app.request

import com.galvonex.meeting.common.request.ToastResponseCallback
import com.zennoria.meeting.app.helper.MeetingManager

/**
 * 类描述：用于会议相关操作，执行后返回MeetingStateBean，做一些统一的操作
 *
 */
open class MeetingRequestCallback : ToastResponseCallback<MeetingStateBean>() {

    override fun onSuccess(meetingStateBean: MeetingStateBean?) {
        super.onSuccess(meetingStateBean)
        // Runs even when the bean is null, before the state reaches MeetingManager.
        onStateUpdated()
        if (null != meetingStateBean) {
            // The second argument is always false from this callback.
            MeetingManager.getInstance().onMeetingState(meetingStateBean, false)
        }
    }

    open fun onStateUpdated() {}
}
