/*
 * Fetches a meeting's basic details from the getByMid gateway path. getParams supplies the mid,
 * and parse turns the JSON reply into ZoomInfoModel.
 */
package com.zennoria.meeting.zoom.request

import com.melvenix.android.url.toDefaultUrl
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

/**
 * 查询会议的基本信息
 */
class ZoomInfoRequest(private val meetingId: String, listener: Response.ResponseCallback<ZoomInfoModel>) :
    Request<ZoomInfoModel>(1, "gateway/hostedmeeting/meeting/getByMid".toDefaultUrl(), listener) {
    /**
     * Sends one form parameter: the meeting id under the key mid.
     */
    override fun getParams(): Map<String, String> {
        return mapOf("mid" to meetingId)
    }

    /**
     * Parses the reply with the shared Gson instance and adds no checks of its own.
     */
    override fun parse(s: String?): ZoomInfoModel {
        return GsonProvider.getGson().fromJson(s, ZoomInfoModel::class.java)
    }
}
