/*
 * Asks whether the phone number is hidden on the personal page. It sends an empty body with the
 * app key and, when available, a signature header, and maps the reply to a boolean.
 */
package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.ServiceLocator
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * 个人主页是否隐藏手机号
 */
class GetPersonHidePhoneRequest(listener: Response.ResponseCallback<Boolean>) :
    PureJSONRequest<Boolean>(UrlUtils.getUrl("openaccess/contacts/getPersonHidePhone"), listener) {
    override fun getPureJSON() = ""

    override fun parse(result: String?): Boolean {
        result ?: return false
        val jsonObject = JSONObject(result)
        // Compares the text form of hidePhone with "1", so both a number 1 and a string "1" give
        // true; a null reply gives false.
        return jsonObject.get("hidePhone").toString() == "1"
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
