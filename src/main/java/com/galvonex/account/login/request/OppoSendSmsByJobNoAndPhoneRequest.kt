/*
 * Requests an SMS code for a job number and phone pair. The URL comes from getSendSmsJobNoUrl when
 * the request is constructed, getParams supplies the form fields, and parse maps the reply to a
 * BaseOppoResponse with Gson.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response

class OppoSendSmsByJobNoAndPhoneRequest(val jobno: String, val phoneNumber: String, listener:Response.ResponseCallback<BaseOppoResponse>) : BaseSignRequest<BaseOppoResponse>(1, getSendSmsJobNoUrl(), listener) {
    override fun parse(json: String?): BaseOppoResponse {
        return GsonProvider.getGson().fromJson(json,SendSmsByJobNoAndPhoneResponseType().type)
    }

    override fun getParams(): MutableMap<String, String>? {
        val params = mutableMapOf<String, String>();
        params["jobno"] = jobno
        // The phoneNumber property is sent under the key "phone".
        params["phone"] = phoneNumber
        return params
    }

    class SendSmsByJobNoAndPhoneResponseType : TypeToken<BaseOppoResponse>()

    override fun handleRawResultData(): Boolean {
        return true;
    }
}
