/*
 * Resets the password for a jobNo. The new password is encrypted with jobNo, and code, phone and
 * plain jobNo go alongside it in a signed JSON body to getForgetPswUrl. The reply is parsed with
 * Gson.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.portal.PasswordCrypto
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

class OppoForgetPwdRequest(
    val jobNo: String,
    private val code: String,
    private val phone: String,
    private val pwd: String,
    listener: Response.ResponseCallback<BaseOppoResponse>
) : BaseSignPureJSONRequest<BaseOppoResponse>(
    getForgetPswUrl(),
    listener
) {

    override fun getPureJSON(): String {
        val paramsJsonObject = JSONObject()
        // Here jobNo is the first argument to encrypt and is also sent as given. In the bind
        // requests, code plays that role instead.
        paramsJsonObject.put("password", PasswordCrypto.encrypt(jobNo, pwd))
        paramsJsonObject.put("jobNo", jobNo)
        paramsJsonObject.put("code", code)
        paramsJsonObject.put("phone", phone)
        return paramsJsonObject.toString()
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    override fun parse(data: String?): BaseOppoResponse {
        return GsonProvider.getGson()
            .fromJson(data, object : TypeToken<BaseOppoResponse>() {}.type)
    }

}
