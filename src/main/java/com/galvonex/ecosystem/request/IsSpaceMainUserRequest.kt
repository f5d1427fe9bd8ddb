/*
 * Asks the server whether a given user is a space's main user, sending the id as a JSON body and
 * reporting the answer as a Boolean.
 */
package com.galvonex.ecosystem.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class IsSpaceMainUserRequest(
    private val userId: String,
    callback: Response.ResponseCallback<Boolean>) :
    PureJSONRequest<Boolean>(UrlUtils.buildDefaultUrl("/api/linkspace/spaceUser/isSpaceMainUser"), callback) {

    override fun parse(s: String): Boolean {
        // True only when the raw response begins with an uppercase "Y"; an empty or any other
        // reply yields false.
        return s.startsWith("Y")
    }

    override fun getPureJSON(): String {
        // The body carries just the userId field.
        val json = JSONObject()
        json.put("userId", userId)
        return json.toString()
    }
}
