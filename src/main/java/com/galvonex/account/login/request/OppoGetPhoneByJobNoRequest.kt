/*
 * Asks for the mobile number tied to a jobNo. The only parameter is jobNo; BaseSignRequest signs
 * it, and the request goes with method value 1 to getQueryMobileUrl. The reply is parsed with
 * Gson.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response

/**
 * 根据 jobNo 获取手机号
 */
class OppoGetPhoneByJobNoRequest(
    val jobNo: String,
    listener: Response.ResponseCallback<BaseOppoResponse>
) : BaseSignRequest<BaseOppoResponse>(
    1, getQueryMobileUrl(), listener
) {
    override fun parse(data: String?): BaseOppoResponse? {
        return GsonProvider.getGson()
            .fromJson(data, object : TypeToken<BaseOppoResponse>() {}.type)
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    override fun getParams(): Map<String, String> {
        // An unordered map works here because BaseSignRequest copies it into a TreeMap before
        // signing.
        val params = HashMap<String, String>()

        params["jobNo"]= jobNo

        return params
    }

}
