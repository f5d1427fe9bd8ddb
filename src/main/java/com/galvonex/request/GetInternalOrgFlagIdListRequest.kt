/*
 * Fetches the internal org flag map and returns all of its keys. As a side effect, it stores in
 * user prefs the keys whose value matches the value under the current user's orgFlagId. The
 * signature header is added only when the runtime service can be found.
 */
package com.galvonex.request

import android.text.TextUtils
import com.melvenix.android.data.prefs.PrefsManager
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.ServiceLocator
import com.galvonex.networksdk.network.Response.ResponseCallback
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

class GetInternalOrgFlagIdListRequest(listener: ResponseCallback<Set<String>>) : Request<Set<String>>(Method.GET, UrlUtils.buildUrl("openaccess/org/getInternalOrgFlags"), listener) {
    override fun getHeaders(): MutableMap<String, String> {
        return super.getHeaders().also {
            it["appkey"] = "YOUR_APP_KEY"
            (ServiceLocator.getInstance().getService("runtime") as? IRuntimeService)?.let { rs ->
                it["signature"] = rs.headerSignature()
            }
        }
    }

    override fun parse(result: String?): Set<String> {
        val orgFlagIdList = mutableSetOf<String>()
        val relevantOrgFlagIdList = mutableSetOf<String>()
        if (result != null) {
            val jsonObject = JSONObject(result)
            val iterator = jsonObject.keys()
            // For the map {"a":"x","b":"x","c":"y"} and a user flag of "a", currentFlagId is "x".
            // The stored set is then {a, b}, including the user's own key, and the returned set is
            // {a, b, c}.
            val currentFlagId = jsonObject.optString(Me.get().orgFlagId, "")
            while (iterator.hasNext()) {
                val orgFlagId = iterator.next().toString()
                orgFlagIdList.add(orgFlagId)
                //记录与当前组织标识关联的组织id
                if (currentFlagId.isNotEmpty() && TextUtils.equals(currentFlagId, jsonObject.optString(orgFlagId))) {
                    relevantOrgFlagIdList.add(orgFlagId)
                }
            }
            // A null result skips this write, so the previously stored set stays unchanged and an
            // empty set is returned.
            PrefsManager.getUserPrefs().putStringSet("RelevantOrgFlagIdListForOPPO", relevantOrgFlagIdList)
        }
        return orgFlagIdList
    }
}
