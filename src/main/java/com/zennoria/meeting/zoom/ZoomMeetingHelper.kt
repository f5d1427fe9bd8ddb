/*
 * Serves as the entry point for Zoom meeting actions. init registers a URI handler and an action
 * handler with FeedbackHelper and hooks ZoomHelper's lifecycle callbacks; after that, the other
 * methods start meeting creation, join flows or link opening. Join methods build ZoomJoinParams
 * and hand them to JoinZoomMeetingImpl. Deep links are checked for two query parameters, and
 * meetingId is sent to ZoomCreateRequest. ZoomInfoCallback then opens the start URL or the join
 * URL and dismisses the loading dialog that handleDeepLink showed.
 */
package com.zennoria.meeting.zoom

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.url.isCurrentUser
import com.melvenix.android.util.LoadingDialogHelper
import com.melvenix.android.util.ResourceUtils
import com.galvonex.common.AppContext
import com.galvonex.meeting.common.callstate.FeedbackHelper
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.zennoria.meeting.zoom.info.ZoomInfoActivity
import com.zennoria.meeting.zoom.join.EditJoinMeetingActivity
import com.zennoria.meeting.zoom.request.ZoomCreateRequest
import com.zennoria.meeting.zoom.request.ZoomInfoModel

object ZoomMeetingHelper {
    private val tag: String = ZoomMeetingHelper::class.java.simpleName

    private val allowedHosts = listOf(
        "meeting-one.example",
        "meeting-two.example",
        "meeting-three.example",
    )

    /**
     * Registers both handlers so that zoomMeeting-typed URIs and meeting actions reach this
     * module, and installs ZoomHelper's lifecycle callbacks on the application.
     */
    fun init(context: Context) {
        FeedbackHelper.getInstance().addUriHandler(ZoomUriHandler())
            .addAppHandler(ZoomMeetingLauncher())
        AppContext.getAppContext().registerActivityLifecycleCallbacks(ZoomHelper.lifecycleCallbacks)
    }

    fun startMeetingDialog(fragmentActivity: FragmentActivity) {
        CreateZoomMeetingImpl().createMeeting(fragmentActivity)
    }

    fun openEditJoinMeeting(fragmentActivity: FragmentActivity) {
        EditJoinMeetingActivity.start(fragmentActivity)
    }

    fun joinMeetingById(
        fragmentActivity: FragmentActivity,
        zoomMeetingId: String,
        zoomHostId: String,
        zak: String?,
        userName: String?
    ) {
        // This is the host path: no password is set, and the audio and camera flags keep their
        // defaults of true.
        val params = ZoomJoinParams(
            meetingNo = zoomMeetingId,
            zoomUserId = zoomHostId,
            zak = zak,
            isHost = true,
            userName = userName
        )
        JoinZoomMeetingImpl(params).join(fragmentActivity)
    }

    fun joinMeetingWithOptions(
        fragmentActivity: FragmentActivity,
        zoomMeetingId: String,
        password: String?,
        noAutoAudio: Boolean = true,
        keepCameraOff: Boolean = true,
        userName: String? = null,
        hideScanActivity: Boolean = false,
    ) {
        val params = ZoomJoinParams(
            meetingNo = zoomMeetingId,
            pwd = password,
            noAutoAudio = noAutoAudio,
            keepCameraOff = keepCameraOff,
            userName = userName
        )
        // hideScanActivity is passed only on this path; the host join uses JoinZoomMeetingImpl's
        // own default.
        JoinZoomMeetingImpl(params, hideScanActivity).join(fragmentActivity)
    }

    /**
     * If either zoomMeetingId or meetingId is null or blank, the link is ignored without feedback.
     * Only meetingId goes into the request, and hostUserId may be null.
     */
    fun handleDeepLink(fragmentActivity: FragmentActivity, uri: Uri) {
        val zoomMeetingId = uri.getQueryParameter("zoomMeetingId")
        if (zoomMeetingId.isNullOrBlank()) {
            return
        }
        val meetingId = uri.getQueryParameter("meetingId")
        if (meetingId.isNullOrBlank()) {
            return
        }
        val hostUserId = uri.getQueryParameter("hostUserId")
        // The dialog is shown before the asynchronous query, and ZoomInfoCallback.onFinish
        // dismisses it.
        LoadingDialogHelper.getInstance().showActivityLoading(fragmentActivity)
        ZoomCreateRequest.instance.queryZoomInfo(meetingId, ZoomInfoCallback(fragmentActivity, hostUserId))
    }

    fun isZoomLink(url: String?): Boolean {
        if (url != null) {
            val parse = Uri.parse(url)
            return TextUtils.equals(parse?.host, ZoomUriHandler.ZOOM_MEETING_SCHEME_HOST)
        }
        return false
    }

    fun openMeetingInfo(activity: Activity, meetingId: String?) {
        ZoomInfoActivity.start2(activity, meetingId!!)
    }

    /**
     * 严查的方法
     */
    fun openZoomUrl(activity: Context, url: String?): Boolean {
        // This is the strict variant: it always applies the allowedHosts check.
        return openZoomLink(activity, url, false)
    }
    /**
     * 默认不校验域名，skipHostCheck 为 false 时只打开白名单域名
     */
    fun openZoomLink(activity: Context, url: String?, skipHostCheck: Boolean = true): Boolean {
        var handle = false
        if (url != null) {
            if (!skipHostCheck) {
                val parse = Uri.parse(url)
                if (!allowedHosts.contains(parse?.host)) {
                    return handle
                }
            }
            ResourceUtils.openUrl(activity, url)
            handle = true
        }
        return handle
    }

    /**
     * Chooses startUrl when hostUserId is the current user and joinUrl otherwise. It opens the
     * chosen link through openZoomLink's default, so the host check is skipped.
     */
    class ZoomInfoCallback(
        private val activity: FragmentActivity,
        private val hostUserId: String?
    ) : ToastResponseCallback<ZoomInfoModel>() {
        override fun onSuccess(data: ZoomInfoModel?) {
            handleZoomInfo(data!!)
        }

        override fun onFinish() {
            super.onFinish()
            LoadingDialogHelper.getInstance().dismiss()
        }

        protected fun handleZoomInfo(zoomInfoModel: ZoomInfoModel) {
            // The base onSuccess runs here rather than in the override, just before the link is
            // opened.
            super.onSuccess(zoomInfoModel)
            openZoomLink(activity, if (isCurrentUser(hostUserId)) zoomInfoModel.startUrl else zoomInfoModel.joinUrl)
        }
    }
}
