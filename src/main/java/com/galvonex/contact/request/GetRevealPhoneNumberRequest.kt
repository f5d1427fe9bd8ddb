/*
 * Requests the phone number and area code of the person given by viewPersonId, sent as the only
 * parameter, and returns them as a RevealPhoneResult.
 */
package com.galvonex.contact.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.Request
import org.json.JSONObject
import java.util.HashMap

/**
 * 查看手机号
 */
class GetRevealPhoneNumberRequest(private val viewPersonId: String)
    : Request<GetRevealPhoneNumberRequest.RevealPhoneResult>(1, UrlUtils.buildUrl("gateway/openorg/user/revealPhone"), null) {

    override fun parse(raw: String?): RevealPhoneResult? {
        // A null body gives empty strings, and missing keys also give "" through optString.
        if (raw == null) return RevealPhoneResult("", "")

        return RevealPhoneResult(JSONObject(raw).optString("phone"), JSONObject(raw).optString("areaCode"))
    }

    override fun getParams(): Map<String, String>? {
        return HashMap<String, String>(1).apply {
            put("viewPersonId", viewPersonId)
        }
    }


    data class RevealPhoneResult(val phoneNum: String, val phoneArea: String)
}
