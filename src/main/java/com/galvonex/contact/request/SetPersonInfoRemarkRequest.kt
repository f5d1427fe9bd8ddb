/*
 * Sends a person id and a remark as a JSON body and reports success as a Boolean.
 */
package com.galvonex.contact.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.ServiceLocator
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class SetPersonInfoRemarkRequest(private val id: String,
                                 private val remarks: String,
                                 listener: Response.ResponseCallback<Boolean>)
    : PureJSONRequest<Boolean>(UrlUtils.buildUrl("openaccess/contacts/setPersonInfoRemark"), listener) {

    override fun parse(raw: String?): Boolean {
        // Only the exact body "true" counts; "TRUE", " true" or an empty body give false.
        return "true" == raw
    }

    override fun getHeaders(): MutableMap<String, String> {
        val map: MutableMap<String, String> = super.getHeaders()
        map["appkey"] = "eHVudG9uZw"
        (ServiceLocator.getInstance().getService("runtime") as IRuntimeService?)?.also {
            map["signature"] = it.headerSignature()
        }
        return map
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        // The body has the form {"id": ..., "remark": ...}, and the remark key is singular.
        return JSONObject().also {
            it.putOpt("id", id)
            it.putOpt("remark", remarks)
        }.toString()
    }
}
