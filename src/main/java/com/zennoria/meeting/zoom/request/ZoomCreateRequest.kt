/*
 * Sends the hosted meeting's server calls, each answering only through the callback passed in.
 * Config and create build an ObjectJsonRequest for a gateway path resolved by toDefaultUrl and
 * send it at once, while the ZAK and info calls enqueue their own request types on NetManager. The
 * constructor is private, so instance is the only object the member calls run on, whereas create
 * lives on the companion and needs no instance.
 */
package com.zennoria.meeting.zoom.request

import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.melvenix.android.url.toDefaultUrl

/**
 * The hosted meeting's requests: the SDK config (token and domain), a host's ZAK token and a
 * meeting's info.
 */
class ZoomCreateRequest private constructor() {

    fun requestConfig(callback: Response.ResponseCallback<ZoomConfigModel>) {
        ObjectJsonRequest.newRequest(
            "gateway/hostedmeeting/meeting/config".toDefaultUrl(),
            callback,
            ZoomConfigModel::class.java,
            ZoomConfigBean()
        ).send()
    }

    fun requestZak(zoomUserId: String, callback: Response.ResponseCallback<ZoomZakModel>) {
        NetManager.getInstance().enqueue(ZoomZakRequest(zoomUserId, callback))
    }

    fun queryZoomInfo(meetingId: String, callback: Response.ResponseCallback<ZoomInfoModel>) {
        NetManager.getInstance().enqueue(ZoomInfoRequest(meetingId, callback))
    }

    companion object {
        val instance = ZoomCreateRequest()

        /** Creates a hosted meeting; the answer carries the host's start URL. */
        fun create(
            inviteUserIds: List<String>?, muteRing: Boolean, groupId: String?, name: String?,
            startTime: String?, startTimeZone: String?, startTimestamp: Long?,
            callback: Response.ResponseCallback<ZoomCreateModel>
        ) {
            // The arguments go to ZoomCreateBean unchanged; nothing here checks for a null name or
            // an empty invite list.
            ObjectJsonRequest.newRequest(
                "gateway/hostedmeeting/meeting/create".toDefaultUrl(),
                callback,
                ZoomCreateModel::class.java,
                ZoomCreateBean(inviteUserIds, muteRing, groupId, name, startTime, startTimeZone, startTimestamp)
            ).send()
        }
    }
}
