/*
 * Creates a Zoom meeting from a chat and then either enters it as host or, in send-only mode,
 * closes the screen. createWithDetails and startWithGroup store the group ID, the invitee list and
 * the send-only flag in fields before handing off to the base class, and doCreate later reads
 * those fields to build the create request. A loading dialog is shown for the whole request, and
 * every callback branch dismisses it. The remaining overrides return fixed answers to the base
 * class's queries.
 */
package com.zennoria.meeting.zoom

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.LoadingDialogHelper
import com.dornemex.eas.eclite.model.Group
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker
import com.galvonex.log.Logger2
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.zennoria.meeting.zoom.request.ZoomCreateModel
import com.zennoria.meeting.zoom.request.ZoomCreateRequest

/**
 * 创建zoom会议的实际执行者
 */
class CreateZoomMeetingImpl : AbsCreateMeetingImpl() {

    /**
     * Log tag passed to Logger2 in doCreate.
     */
    private val tag = CreateZoomMeetingImpl::class.java.simpleName
    /**
     * 受邀请的群ID
     */
    private var groupId: String? = null

    /**
     * 受邀请的成员ID列表
     */
    private var inviteeUserIds: List<String>? = null

    /**
     * true:创建成功后仅仅发送状态;false:创建成功后立马进入会议
     */
    private var sendOnly = false

    /**
     * These overrides return constants and depend on no field or argument, so this class answers
     * the base class's queries the same way on every call.
     */
    override fun isSharing(): Boolean = true

    override fun isUriAddMode(uri: Uri?): Boolean = true

    override fun getCreateMode(): Int {
        return 0
    }

    override fun getMeetingCode(): String {
        return ""
    }

    override fun isResumeRequired(): Boolean = true

    override fun canCheckBalance(): Boolean {
        return false
    }

    override fun isAutoAdd(): Boolean {
        return true
    }

    override fun allowEmptyUsers(): Boolean = true

    override fun allowEmptyList(): Boolean = true

    /**
     * The invitee list and group ID sent with the request come from the fields stored by
     * createWithDetails or startWithGroup, so they are null if neither method has run.
     */
    override fun doCreate(
        chatIds: List<String>?,
        inviteeId: String?,
        isVideoMeeting: Boolean,
        meetingType: Int,
        meetingTitle: String?,
        pwd: String?,
        userName: String?,
        time: Long,
        callback: CreateMeetingCallback?
    ) {
        AnalyticsTracker.onEvent("chat", "click video meeting")
        Logger2.debug(tag, "realCreate : ")
        // Shown before the request starts; both onSuccess branches and onFail dismiss it, so the
        // dialog is never left open after a response.
        LoadingDialogHelper.getInstance().showLoading(activity, null)
        ZoomCreateRequest.create(
            inviteeUserIds,
            isVideoMeeting,
            groupId,
            meetingTitle,
            pwd,
            userName,
            time,
            object : ToastResponseCallback<ZoomCreateModel>() {
                override fun onSuccess(result: ZoomCreateModel) {
                    super.onSuccess(result)
                    // Success keeps the loading dialog up until here; the response carries the
                    // meeting and host IDs with the host's token, which are handed straight to the
                    // join helper so the creator enters the meeting as host.
                    if (!sendOnly) {
                        LoadingDialogHelper.getInstance().dismissLoading()
                        ZoomMeetingHelper.joinMeetingById(
                            activity,
                            result.zoomMeetingId,
                            result.zoomHostId,
                            result.hostZakToken,
                            null
                        )
                    } else {
                        // In send-only mode the meeting is not joined; the activity is finished
                        // first and the dialog dismissed afterwards.
                        activity.finish()
                        LoadingDialogHelper.getInstance().dismissLoading()
                    }

                }

                override fun onFail(error: NetworkException?) {
                    super.onFail(error)
                    // After the base callback's own failure handling, the only cleanup here is
                    // closing the loading dialog.
                    LoadingDialogHelper.getInstance().dismissLoading()
                }
            }
        )
    }

    override fun createWithDetails(
        activity: FragmentActivity,
        group: Group?,
        invitedId: String?,
        meetingName: String?,
        pwd: String?,
        userName: String?,
        time: Long,
        sendOnly: Boolean
    ) {
        // A null group stores a null group ID.
        groupId = group?.groupId
        this.sendOnly = sendOnly
        // A non-null invitedId becomes a one-element list, for example "u1" gives ["u1"]; a null
        // invitedId leaves any list from an earlier call in place.
        invitedId?.let {
            inviteeUserIds = listOf(invitedId)
        }
        // The fields are set before the super call, so anything that call triggers sees the new
        // values.
        super.createWithDetails(activity, group, invitedId, meetingName, pwd, userName, time, sendOnly)
    }

    override fun startWithGroup(activity: FragmentActivity, group: Group?, invitedId: String?) {
        // The send-only flag is not changed here, so it stays false unless createWithDetails set
        // it earlier.
        groupId = group?.groupId
        invitedId?.let {
            inviteeUserIds = listOf(invitedId)
        }
        super.startWithGroup(activity, group, invitedId)
    }
}
