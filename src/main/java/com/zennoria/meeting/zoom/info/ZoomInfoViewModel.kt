/*
 * Holds the meeting shown on the info screen and is scoped to the hosting activity. start parses
 * the scheme into a first bean. When the scheme names a meeting id, it also fetches fuller details
 * that replace that bean. copyMeetingInfo and join read back the latest bean and the stored
 * scheme.
 */
package com.zennoria.meeting.zoom.info

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.util.ResourceUtils
import com.melvenix.android.util.SafeToast
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.zennoria.meeting.zoom.MeetingZoomResources
import com.zennoria.meeting.zoom.ZoomMeetingHelper
import com.zennoria.meeting.zoom.request.ZoomCreateRequest
import com.zennoria.meeting.zoom.request.ZoomInfoModel

class ZoomInfoViewModel(
        application: Application
) : AndroidViewModel(application) {
    companion object {
        fun get(fragmentActivity: FragmentActivity): ZoomInfoViewModel =
                ViewModelProviders.of(fragmentActivity).get(ZoomInfoViewModel::class.java)
    }

    val zoomInfoLiveData = ThreadMutableLiveData<ZoomInfoBean>()
    private var scheme: String? = null

    fun start(scheme: String) {
        this.scheme = scheme
        // Uri.getQueryParameter throws for opaque URIs, so the scheme must be hierarchical.
        val uri = Uri.parse(scheme)
        // Show the number and password from the scheme first, the full info is loaded afterwards
        zoomInfoLiveData.value = ZoomInfoBean(uri.getQueryParameter("zoomMeetingId"), uri.getQueryParameter("pwd"))

        // For example, zoomMeetingId=123&pwd=abc with no meetingId shows 123 and abc and never
        // queries, which leaves host, link and copy content null.
        uri.getQueryParameter("meetingId")?.let {
            loadZoomInfo(it)
        }
    }

    private fun loadZoomInfo(meetingId: String) {
        ZoomCreateRequest.instance.queryZoomInfo(meetingId, object : ToastResponseCallback<ZoomInfoModel>() {
            // The whole bean is replaced, so a null meetingNo in the response clears the number
            // taken from the scheme. Only a successful response changes what is shown.
            override fun onSuccess(zoomInfoModel: ZoomInfoModel) {
                super.onSuccess(zoomInfoModel)
                zoomInfoLiveData.value = ZoomInfoBean(
                        num = zoomInfoModel.meetingNo,
                        pwd = zoomInfoModel.password,
                        host = zoomInfoModel.hostName,
                        link = zoomInfoModel.joinUrl,
                        copyContent = zoomInfoModel.copyContent
                )
            }
        })
    }

    fun copyMeetingInfo() {
        // Before a successful load copyContent is null, so nothing is copied and no toast appears.
        zoomInfoLiveData.value?.copyContent?.let {
            ResourceUtils.copyToClipboard(getApplication(), it)
            SafeToast.showShortToast(getApplication(), MeetingZoomResources.Strings.zoom_meeting_info_copied)
        }
    }

    fun join(fragmentActivity: FragmentActivity) {
        // scheme is null until start runs, and in that case joining does nothing.
        val settingUri = scheme?.let { Uri.parse(it) }
        if (settingUri != null) {
            ZoomMeetingHelper.handleDeepLink(fragmentActivity, settingUri)
        }
    }
}
