/*
 * Sends a JSON request asking whether one person has an outward-facing organization role, and
 * turns the reply into a four-item list of strings. getPureJSON builds the body from personId and
 * the account's open token. getHeaders adds a fixed app key and, when available, a runtime
 * signature. parse reads only the first object of the JSON array reply.
 */
package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.emp.storage.prefs.EmpAccountManager
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.ServiceLocator
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * 获取个人是否对外角色接口
 */
class GetMyOrgFlagRequest(val personId: String, listener: Response.ResponseCallback<List<String>>) :
    PureJSONRequest<List<String>>(UrlUtils.getUrl("openaccess/contacts/getPartHidePersonInfo"), listener) {

    override fun getPureJSON(): String {
        val jsonObject = JSONObject().apply {
            // The "ids" value is a string holding one-element array text, not a JSONArray; for
            // example, personId p1 gives the string ["p1"].
            put("ids", "[\"$personId\"]")
            put("token", EmpAccountManager.getInstance().openToken)
        }
        return jsonObject.toString()
    }

    override fun parse(result: String?): List<String> =
        mutableListOf<String>().apply {
            // A null or empty reply, or a first element that is not an object, yields an empty
            // list; a reply that is not array text makes JSONArray throw.
            val jsonObject = if (result.isNullOrEmpty()) null else JSONArray(result).optJSONObject(0)
            if (result != null && jsonObject != null) {
                // Order is fixed: flag id, flag name, real org id, job level name. Missing keys
                // become empty strings, so callers get either zero or four entries.
                add(jsonObject.optString("orgFlagId", ""))
                add(jsonObject.optString("orgFlagName", ""))
                add(jsonObject.optString("realOrgId", ""))
                add(jsonObject.optString("jobLevelName", ""))
            }
        }

    override fun getHeaders(): MutableMap<String, String> {
        val headMap = super.getHeaders()
        headMap["appkey"] = "eHVudG9uZw"
        // The signature header is added only when a "runtime" service is registered; otherwise the
        // request goes out without it.
        val runtime = ServiceLocator.getInstance().getService("runtime") as IRuntimeService?
        if (runtime != null) {
            headMap["signature"] = runtime.headerSignature()
        }
        return headMap
    }
}
