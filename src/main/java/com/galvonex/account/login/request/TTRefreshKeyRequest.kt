/*
 * Refreshes the session key by sending the current jobNo to the URL from getRefreshSessionKeyUrl.
 * It extends Request directly instead of a signed base class, and Gson parses the reply into a
 * BaseOppoResponse.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

class TTRefreshKeyRequest(listener: Response.ResponseCallback<BaseOppoResponse>) : Request<BaseOppoResponse>(1, getRefreshSessionKeyUrl(), listener) {
    override fun parse(json: String?): BaseOppoResponse {
        return GsonProvider.getGson().fromJson(json,RefreshKeyResponseType().type)
    }

    override fun getParams(): MutableMap<String, String>? {
        val params = mutableMapOf<String, String>();
        // jobNo is read from Me.get() each time getParams runs, not when the request is built.
        params["jobNo"] = Me.get().jobNo
        return params
    }

    class RefreshKeyResponseType : TypeToken<BaseOppoResponse>()

    override fun handleRawResultData(): Boolean {
        return true;
    }
}
