/*
 * Binds the current device for a user. getPureJSON builds the JSON body from code, device id, area
 * code, encrypted jobNo and phone. The inherited signing turns that body into params and signed
 * headers, and getHeaders then adds appkey and signature. parse reads the raw reply into
 * BaseOppoResponse with Gson.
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

class OppoBindDeviceRequest(
    val code: String,
    val jobNo: String,
    val phone: String,
    private val mobileAreaCode: String,
    listener: Response.ResponseCallback<BaseOppoResponse>
) : BaseSignPureJSONRequest<BaseOppoResponse>(
    getDeviceBindUrl(),
    listener
) {
    override fun parse(data: String?): BaseOppoResponse? {
        return GsonProvider.getGson()
            .fromJson(data, object : TypeToken<BaseOppoResponse>() {}.type)
    }

    override fun getPureJSON(): String {
        val paramsJsonObject = JSONObject()
        paramsJsonObject.put("code", code)
        paramsJsonObject.put("deviceId", DeviceIdProvider.getInstance().deviceId)
        // The area code gets a leading plus, so "86" becomes "+86"; callers pass it without one.
        paramsJsonObject.put("mobileAreaCode", "+${mobileAreaCode}")
        // jobNo is not sent as given; it goes through PasswordCrypto.encrypt with code as the
        // first argument.
        paramsJsonObject.put("jobNo", PasswordCrypto.encrypt(code, jobNo))
        paramsJsonObject.put("phone", phone)

        return paramsJsonObject.toString()
    }

    override fun getHeaders(): MutableMap<String, String> {
        // super.getHeaders already holds the signed headers. The two assignments come after it, so
        // they replace any keys of the same name.
        val headers = super.getHeaders()
        headers["appkey"] = "eHVudG9uZw"
        headers["signature"] = EnvConfig.headerSignature()

        return headers
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

}
