/*
 * Builds the verify-code login body for the URL built from the loginByVerifyCode path. The caller
 * sets the public fields, and getPureJSON writes them to JSON together with a ua string.
 */
package com.galvonex.account.login.request

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.language.LanguageManager
import com.galvonex.networksdk.config.ClientConfigProvider
import com.galvonex.networksdk.network.Response
import org.json.JSONException
import org.json.JSONObject

class LoginByVerifyCodeRequest(listener: Response.ResponseCallback<BaseLoginRequest.LoginParams>?) : BaseLoginRequest(
    UrlUtils.buildUrl("/openaccess/user/loginByVerifyCode"), listener
) {

    /**
     * All fields start as null and must be set before the body is built.
     */
    var eid: String? = null
    var userName: String? = null
    var verifyCode: String? = null

    var appClientId: String? = null
    var deviceId: String? = null
    var deviceType: String? = null
    var accountType: String? = null

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val paramsJsonObject = JSONObject()
        // org.json's put with a null value removes the key rather than writing null, so unset
        // fields are absent from the body.
        paramsJsonObject.put("eid", eid)
        paramsJsonObject.put("userName", userName)
        paramsJsonObject.put("verifyCode", verifyCode)
        paramsJsonObject.put("appClientId", appClientId)
        paramsJsonObject.put("deviceId", deviceId)
        paramsJsonObject.put("deviceType", deviceType)
        // accountType is left out when it is null or empty.
        if (!TextUtils.isEmpty(accountType)) {
            paramsJsonObject.put("accountType", accountType)
        }
        // For example, agent "App/1.0" and tag "en-US" give "App/1.0;lang:en-US;", with a trailing
        // semicolon.
        paramsJsonObject.put(
            "ua",
            "${ClientConfigProvider.getUserAgent()};lang:${LanguageManager.getLanguageTag()};"
        )
        return paramsJsonObject.toString()
    }

}
