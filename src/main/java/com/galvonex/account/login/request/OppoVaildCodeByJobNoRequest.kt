/*
 * Checks an SMS code against a job number. It sends both as a signed JSON body to the URL from
 * getValidJobNoCodeUrl, then Gson parses the reply into a BaseOppoResponse.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

class OppoVaildCodeByJobNoRequest(val code: String, private val jobNo: String, listener:Response.ResponseCallback<BaseOppoResponse>)  : BaseSignPureJSONRequest<BaseOppoResponse>(getValidJobNoCodeUrl(), listener) {


    override fun parse(json: String?): BaseOppoResponse {
        return GsonProvider.getGson().fromJson(json, ValidCodeByJobNoResponseType().type)
    }

    /*
        {
          "code": "string",
          "jobNo": "string"
        }
        */
    override fun getPureJSON(): String {
        // Unlike the password reset request, nothing here is encrypted: code and jobNo go out
        // exactly as passed.
        val params = JSONObject()
        params.put("code", code);
        params.put("jobNo", jobNo);
        return params.toString()
    }

    class ValidCodeByJobNoResponseType : TypeToken<BaseOppoResponse>()

    override fun handleRawResultData(): Boolean {
        return true;
    }
}
