/*
 * Sends a password change to the changePasswordWithVerifyCode endpoint. The JSON body carries the
 * account, mobile, verification code, old password and new password, and appkey and signature
 * headers are added to the base headers. parse ignores the reply and returns null, so callers
 * learn only whether the request succeeded or failed.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response.ResponseCallback
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class ChangePwdByVerifyCodeRequest(
        private val account: String, private val mobile: String, private val verifyCode: String, private val oldPassword: String, private val newPassword: String, listener: ResponseCallback<Void>?) : PureJSONRequest<Void>(UrlUtils.buildUrl("/openaccess/newrest/changePasswordWithVerifyCode"), listener) {
    override fun getHeaders(): MutableMap<String, String> {
        return super.getHeaders().apply {
            put("appkey", "YOUR_APP_KEY")
            put("signature", EnvConfig.headerSignature())
        }
    }

    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("account", account)
            put("mobile", mobile)
            put("verifyCode", verifyCode)
            put("oldPassword", oldPassword)
            put("newPassword", newPassword)
        }.toString()
    }

    override fun parse(result: String): Void? {
        return null
    }
}
