/*
 * Requests an SMS code by job number alone. It sends a single field from getParams to the URL
 * taken from getSendSmsJobNoAltUrl at construction, and Gson parses the reply into a
 * BaseOppoResponse.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response

class OppoSendSmsByJobNoRequest(val jobno: String, listener:Response.ResponseCallback<BaseOppoResponse>) : BaseSignRequest<BaseOppoResponse>(1, getSendSmsJobNoAltUrl(), listener) {

    override fun parse(json: String?): BaseOppoResponse {
        return GsonProvider.getGson().fromJson(json,SendSmsByJobNoResponseType().type)
    }

    override fun getParams(): MutableMap<String, String>? {
        val params = mutableMapOf<String, String>();
        // The map holds only jobno; OppoSendSmsByJobNoAndPhoneRequest is the variant that also
        // sends a phone.
        params["jobno"] = jobno
        return params
    }

    class SendSmsByJobNoResponseType : TypeToken<BaseOppoResponse>()

    override fun handleRawResultData(): Boolean {
        return true;
    }
}
