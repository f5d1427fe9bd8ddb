/*
 * Asks the gateway for the current person's real organization and builds an OrgInfo2 from the
 * reply's id, name and longName. Before returning, it also writes the raw reply text to the secure
 * store under "saveMyOrgListCache". Any failure while parsing or storing is rethrown as a
 * ParseException.
 */
package com.galvonex.oppobiz.contact

import com.melvenix.android.data.prefs.secure.SensitiveInfoStore
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.ui.contact.model.OrgInfo2
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetPersonRealOrgRequest(callback: Response.ResponseCallback<OrgInfo2>) : PureJSONRequest<OrgInfo2>(UrlUtils.buildUrl("gateway/openorg/api/getRealOrg"), callback) {
    /**
     * 获取请求的json
     */
    override fun getPureJSON(): String {
        // The endpoint takes no parameters, so the body is always an empty JSON object.
        return JSONObject().toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): OrgInfo2 {
        try {
            val orgInfo = OrgInfo2()
            val jsonObject = JSONObject(result)
            // optString gives an empty string instead of null when a key is missing, so a sparse
            // reply still yields an OrgInfo2.
            orgInfo.id = jsonObject.optString("id")
            orgInfo.name = jsonObject.optString("name")
            orgInfo.longName = jsonObject.optString("longName")
            SensitiveInfoStore.getStore().encode("saveMyOrgListCache", result)
            return orgInfo
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
