/*
 * Sends the phone-binding call to getPhoneBindUrl. Body, headers and parsing match device binding:
 * code, device id, plus-prefixed area code, jobNo encrypted with code, and phone.
 * BaseSignPureJSONRequest signs the body, and appkey and signature are then set over the signed
 * headers.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.portal.PasswordCrypto
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.utils.DeviceIdProvider
import org.json.JSONObject

/**
 * 绑定手机号请求
 */
class OppoBindPhoneRequest(
    val code: String,
    val jobNo: String,
    val phone: String,
    private val mobileAreaCode: String,
    listener: Response.ResponseCallback<BaseOppoResponse>
) : BaseSignPureJSONRequest<BaseOppoResponse>(getPhoneBindUrl(), listener) {


    /**
     * Called once for params and once for headers. Body and signature therefore agree only if
     * DeviceIdProvider and PasswordCrypto return the same values on both calls.
     */
    override fun getPureJSON(): String {
        val paramsJsonObject = JSONObject()
        paramsJsonObject.put("code", code)
        paramsJsonObject.put("deviceId", DeviceIdProvider.getInstance().deviceId)
        paramsJsonObject.put("mobileAreaCode", "+${mobileAreaCode}")
        paramsJsonObject.put("jobNo", PasswordCrypto.encrypt(code, jobNo))
        paramsJsonObject.put("phone", phone)
        return paramsJsonObject.toString()
    }

    override fun getHeaders(): MutableMap<String, String> {
        // Set after the signed headers, so these two keys override any signed header of the same
        // name.
        val headers = super.getHeaders()
        headers["appkey"] = "eHVudG9uZw"
        headers["signature"] = EnvConfig.headerSignature()

        return headers
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    override fun parse(data: String?): BaseOppoResponse? {
        // The TypeToken hands Gson the full target type, and the raw response text is parsed
        // directly.
        return GsonProvider.getGson()
            .fromJson(data, object : TypeToken<BaseOppoResponse>() {}.type)
    }

}
