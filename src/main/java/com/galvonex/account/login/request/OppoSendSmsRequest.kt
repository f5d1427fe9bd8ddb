/*
 * Requests an SMS code for a phone number. It sends the phone and area code as form fields to the
 * URL from getSendSmsPhoneUrl, and Gson parses the reply into a BaseOppoResponse.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response

class OppoSendSmsRequest(val phone: String, val areaCode: String, listener:Response.ResponseCallback<BaseOppoResponse>) : BaseSignRequest<BaseOppoResponse>(1, getSendSmsPhoneUrl(), listener) {
    override fun parse(json: String?): BaseOppoResponse {
        return GsonProvider.getGson().fromJson(json,SendSmsResponseType().type)
    }

    override fun getParams(): MutableMap<String, String>? {
        val params = mutableMapOf<String, String>();
        params["phone"] = phone
        // A plus sign is prefixed here, so areaCode must come without one: "86" becomes "+86",
        // while "+86" would become "++86".
        params["mobileAreaCode"]="+" + areaCode
        return params
    }

    class SendSmsResponseType : TypeToken<BaseOppoResponse>()

    override fun handleRawResultData(): Boolean {
        return true;
    }
}
