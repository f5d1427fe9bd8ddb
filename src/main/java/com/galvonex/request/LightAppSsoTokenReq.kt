/*
 * Defines a request that sends the current user's job number and yields the SSO token body. The
 * URL comes from getSsoTokenUrl when the request is constructed. getParams supplies the parameter
 * map, and parse reads the whole JSON envelope with Gson but returns only its responseBody.
 */
package com.galvonex.request

import com.google.gson.reflect.TypeToken
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import java.util.HashMap

class LightAppSsoTokenReq(listener: Response.ResponseCallback<SsoTokenOppoResponseBody>) :
    Request<LightAppSsoTokenReq.SsoTokenOppoResponseBody>(1, getSsoTokenUrl(), listener) {
    override fun getParams(): MutableMap<String, String> {
        val mutableMapOf = HashMap<String, String>()
        // The job number is read when getParams is called, not when the request is created.
        mutableMapOf["jobNo"] = Me.get().jobNo
        return mutableMapOf
    }

    /**
     * If s is null, Gson returns null, so the responseBody access throws NullPointerException.
     */
    override fun parse(s: String?): SsoTokenOppoResponseBody {
        val fromJson = GsonProvider.getGson().fromJson<SsoTokenOppoResponse>(
            s,
            object : TypeToken<SsoTokenOppoResponse>() {}.type
        )
        return fromJson.responseBody
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    data class SsoTokenOppoResponse(
        val message: String,
        val responseBody: SsoTokenOppoResponseBody,
        val responseHead: ResponseHead,
        val status: String
    )

    data class SsoTokenOppoResponseBody(
        val code: String,
        val data: Data,
        val message: String,
        val success: Boolean,
        val throwable: Throwable
    )

    data class ResponseHead(
        val appVersion: String,
        val configVersion: String,
        val validateTime: Int
    )

    class Data(val ssoToken: String)

    /**
     * This nested class shadows kotlin.Throwable inside the request, so the throwable field above
     * has this empty type.
     */
    class Throwable()
}
