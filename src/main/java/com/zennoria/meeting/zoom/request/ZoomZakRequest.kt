/*
 * Asks the userToken gateway path for a user's ZAK token. getParams sends the Zoom user id, and
 * parse reads the reply into ZoomZakModel.
 */
package com.zennoria.meeting.zoom.request

import com.melvenix.android.url.toDefaultUrl
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

class ZoomZakRequest(private val zoomUserId: String, listener: Response.ResponseCallback<ZoomZakModel>) :
    Request<ZoomZakModel>(1, "gateway/hostedmeeting/meeting/userToken".toDefaultUrl(), listener) {
    /**
     * The type here is always zak, which matches ZoomZakBean's default.
     */
    override fun getParams(): Map<String, String> {
        return mapOf("zoomUserId" to zoomUserId, "type" to "zak")
    }

    override fun parse(s: String?): ZoomZakModel {
        return GsonProvider.getGson().fromJson(s, ZoomZakModel::class.java)
    }
}
