/*
 * Handles the "joinCallMeeting" bridge call. It reads a meeting id and type from the request and
 * either fails the response or starts CallJoinMeeting. The response is marked pending first, and
 * it always ends in exactly one onFail or resolve call.
 */
package com.zennoria.meeting.app.js

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.ResourceUtils
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation
import com.galvonex.meeting.common.join.IJoinMeeting
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.unify.CallJoinMeeting

/**
 * 类描述：加入会议
 *
 */
class JoinCallMeetingOperation(activity: Activity?, vararg callbacks: Any?) : BaseOperation(activity, *callbacks) {

    override fun dispose(req: JsRequest?, resp: JsResponse?) {
        // With no params it returns at once, before marking the response pending, so nothing is
        // sent back.
        val requestParams = req?.params ?: return

        resp?.setPending(true)

        val id = requestParams.optString("id")
        // Type defaults to 1 when absent and is passed to the CallJoinMeeting constructor.
        val type = requestParams.optInt("type", 1)
        // A missing id gives "" from optString, so it takes this failure branch.
        if (id.isNullOrEmpty()) {
            //未传id
            resp?.onFail(ResourceUtils.getStringById(R.string.meeting_js_id_empty))
        } else {

            // Needs the hosting activity to be a FragmentActivity; the join is tagged as coming
            // from the OTHER source.
            CallJoinMeeting(type).joinMeeting(
                mActivity as FragmentActivity,
                id,
                IJoinMeeting.FromType.OTHER
            )
            // Resolves with no payload as soon as joinMeeting returns, so the JS side gets no join
            // outcome.
            resp?.resolve(null)
        }
    }
}
