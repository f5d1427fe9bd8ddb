/*
 * Sends a JSON request to the pkds/mapp/check path describing a mini app and this client, and
 * parses the JSON reply into MiniAppRemoteData with Gson. The client version is read once in
 * either constructor, and callers set appId and pid before the body is built in getPureJSON.
 */
package com.galvonex.web.miniapp.source.remote

import com.google.gson.Gson
import com.melvenix.android.util.ResourceUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.web.miniapp.data.MiniAppRemoteData
import org.json.JSONObject

class MiniAppCheckRequest : PureJSONRequest<MiniAppRemoteData> {

    private var type: String? = null
    private var pid: String? = null
    private var appId: String? = null
    private var clientVersion: String? = null

    constructor() : super(UrlUtils.buildUrl("pkds/mapp/check"), null) {
        val clientVersion = ResourceUtils.DeviceUtils.getVersionName()
        // Keeps only the text before the first hyphen, so "3.2.1-beta" becomes "3.2.1"; a version
        // with no hyphen stays whole.
        this.clientVersion = clientVersion.split("-")[0]
    }

    constructor(callBack: Response.ResponseCallback<MiniAppRemoteData>?) : super(UrlUtils.buildUrl("pkds/mapp/check"), callBack) {
        val clientVersion = ResourceUtils.DeviceUtils.getVersionName()
        this.clientVersion = clientVersion.split("-")[0]
    }

    fun setAppId(appId: String?) {
        this.appId = appId
    }

    fun setPid(pid: String?) {
        this.pid = pid
    }

    override fun getPureJSON(): String {
        val bodyReq = JSONObject()
        // putOpt skips null values, so any field left unset is omitted from the body instead of
        // being sent as null.
        bodyReq.putOpt("appId", appId)
        bodyReq.putOpt("pid", pid)
        bodyReq.putOpt("type", type)
        bodyReq.putOpt("clientId", EnvConfig.getClientId())
        bodyReq.putOpt("clientVersion", clientVersion)
        bodyReq.putOpt("platform", "android")
        return bodyReq.toString()
    }

    override fun parse(result: String): MiniAppRemoteData {
        return Gson().fromJson(result, MiniAppRemoteData::class.java)
    }
}
