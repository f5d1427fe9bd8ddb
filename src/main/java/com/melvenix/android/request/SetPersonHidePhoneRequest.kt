/*
 * Sends the hide-phone setting to the server. The body is a JSON object with needHide as the
 * hidePhone value, the headers carry the app key and a signature when a runtime service exists,
 * and parse reports success.
 */
package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.ServiceLocator
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * 隐藏手机号接口
 */
class SetPersonHidePhoneRequest(private val needHide: Int, listener: Response.ResponseCallback<Boolean>) :
    PureJSONRequest<Boolean>(UrlUtils.getUrl("openaccess/contacts/setPersonHidePhone"), listener) {

    override fun getPureJSON() = JSONObject().apply {
        put("hidePhone", needHide)
    }.toString()

    override fun parse(result: String?): Boolean {
        // Only the exact reply text "true" counts as success; null, "TRUE" or a JSON-wrapped value
        // give false.
        return result == "true"
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headMap = super.getHeaders()
        headMap["appkey"] = "eHVudG9uZw"
        val runtime = ServiceLocator.getInstance().getService("runtime") as IRuntimeService?
        if (runtime != null) {
            headMap["signature"] = runtime.headerSignature()
        }
        return headMap
    }


}
