/*
 * Creates a meeting from parameters passed by JavaScript. startWithJson copies type, bizId,
 * bizType, isShowSelector and relateGroupId into fields and then hands off to the base flow. The
 * overrides below answer the base class from those fields. doCreate shows a loading dialog and
 * sends a pre-establish request. On success it opens MeetingActivity, and the dialog is dismissed
 * when the request finishes.
 */
package com.zennoria.meeting.app.js

import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.LoadingDialogHelper
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl
import com.galvonex.meeting.common.create.MeetingCreator
import com.galvonex.meeting.common.helper.MeetingBannerRefresher
import com.zennoria.meeting.app.request.EstablishCtoInfo
import com.zennoria.meeting.app.request.MeetingApi
import com.zennoria.meeting.app.request.MeetingCallback
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.ui.MeetingActivity
import com.zennoria.meeting.app.unify.UnifyCreateMeeting
import org.json.JSONObject

/**
 * 根据JS传入的参数发起会议创建
 *
 */
class CallMeetingCreator : UnifyCreateMeeting() {

    /**
     * Kept null when JS omits bizId or bizType; each is passed straight into EstablishCtoInfo.
     */
    private var bizId: String? = null
    private var bizType: String? = null

    /**
     * 会议类型
     */
    private var meetingType = 1
    /**
     * Returned by allowEmptyUsers; defaults to true when isShowSelector is absent or json is null.
     */
    private var showSelector = true
    private var relateGroupId: String? = null;

    override fun startWithJson(
        activity: FragmentActivity,
        json: JSONObject?,
        callback: MeetingCreator.ResultCallback?
    ) {
        // When json is null the fields keep their current values, which on a fresh instance are
        // type 1 and showSelector true.
        json?.let {
            meetingType = it.optInt("type", 1)
            // The null fallback makes a missing key yield null rather than an empty string.
            bizId = it.optString("bizId", null)
            bizType = it.optString("bizType", null)
            showSelector = it.optBoolean("isShowSelector", true)
            relateGroupId = it.optString("relateGroupId", null)
        }

        // Parsing must come before this call, so any override or doCreate reached from the base
        // flow already sees the JS values.
        super.startWithJson(activity, json, callback)
    }

    override fun doCreate(
        userIds: MutableList<String>?,
        summary: String?,
        muteRing: Boolean,
        duration: Int,
        role: String?,
        useType: String?,
        extra: String?,
        startTime: Long,
        callback: AbsCreateMeetingImpl.CreateMeetingCallback?
    ) {

        // Dismissed only in onFinish below, so the dialog stays up for the whole request.
        LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(activity, null, true, false)

        val info = EstablishCtoInfo(
            meetingType, muteRing, userIds, relateGroupId, bizId, bizType
        )
        // Only the type, mute flag, invitees, group and business fields reach the request; the
        // other doCreate parameters are not read here.
        MeetingApi.preEstablishWithInfo(info, object : MeetingCallback(true, activity) {
            override fun onMeetingReady(meetingCtoModel: MeetingCtoModel) {
                // Copied onto the returned model so MeetingActivity gets the invitee list and
                // related group chosen on this side.
                meetingCtoModel.inviteeUserIds = userIds
                meetingCtoModel.relateGroupId = relateGroupId;
                MeetingActivity.launchWithModel(activity, true, meetingCtoModel)
            }

            // Refreshes the meeting banner on a conflict, then leaves the retry decision to the
            // base callback.
            override fun shouldRetryConflict(): Boolean {
                MeetingBannerRefresher.getInstance().refresh()
                return super.shouldRetryConflict()
            }

            // Calls super first, then closes the dialog opened in doCreate.
            override fun onFinish() {
                super.onFinish()
                LoadingDialogHelper.getInstance().dismissLoading()
            }
        })
    }

    override fun getMeetingType(): Int {
        return meetingType
    }

    /**
     * Type 2 always auto-adds; for example, type 1 falls back to whatever the base class returns.
     */
    override fun isAutoAdd(): Boolean {
        return meetingType == 2 || super.isAutoAdd()
    }

    /**
     * Tied to the JS selector flag, so isShowSelector false disallows an empty user list.
     */
    override fun allowEmptyUsers(): Boolean {
        return showSelector
    }

    override fun isResumeRequired(): Boolean {
        return MeetingCtoModel.containVideo(meetingType)
    }

    override fun allowEmptyList(): Boolean {
        return true
    }

}
