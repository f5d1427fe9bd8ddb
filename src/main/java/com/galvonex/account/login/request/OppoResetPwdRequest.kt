/*
 * Sends a password reset as a signed JSON body: the constructor fixes the reset URL, getPureJSON
 * supplies the body, and parse turns the reply into a BaseOppoResponse through Gson.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.portal.PasswordCrypto
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

class OppoResetPwdRequest(
    val jobNo: String,
    private val newPassword: String,
    private val oldPassword: String,
    listener: Response.ResponseCallback<BaseOppoResponse>)
    :BaseSignPureJSONRequest<BaseOppoResponse>(getResetPswUrl(), listener){

    override fun parse(json: String?): BaseOppoResponse {
        return GsonProvider.getGson().fromJson(json, ResetPwdResponseType().type)
    }

    override fun getPureJSON(): String {
        val params = JSONObject()
        // Both passwords are encrypted with jobNo passed alongside them, while jobNo itself goes
        // into the body unencrypted.
        params.put("newPassword",PasswordCrypto.encrypt(jobNo, newPassword));
        params.put("jobNo", jobNo);
        params.put("oldPassword",PasswordCrypto.encrypt(jobNo, oldPassword));
        return params.toString()
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    /**
     * Subclassing TypeToken keeps the generic type for Gson, and parse builds a new instance on
     * each call.
     */
    class ResetPwdResponseType : TypeToken<BaseOppoResponse>()
}
