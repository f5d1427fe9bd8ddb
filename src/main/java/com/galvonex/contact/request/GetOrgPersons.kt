/*
 * Requests one organization's contacts page for an org id and cursor, sending the app key and a
 * signature in headers, and turns the JSON reply into an OrgPeronsResponse. parse hands the body
 * to parseOrgPersons. That method copies the org's own fields, then fills child orgs, people,
 * unallotted people and the parent chain from their arrays, skipping entries that are not objects.
 */
package com.galvonex.contact.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse
import com.dornemex.eas.eclite.model.OrgInfo
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONObject
import java.util.HashMap

class GetOrgPersons(private val orgId: String,
                    private val cursor: String,
                    listener: Response.ResponseCallback<OrgPeronsResponse>)
    : Request<OrgPeronsResponse>(1, UrlUtils.buildUrl("/gateway/openorg/v2/contacts/orgPersons"), listener) {

    /**
     * JSONObject throws JSONException when raw is not valid JSON, so such a body never reaches
     * parseOrgPersons.
     */
    override fun parse(raw: String?): OrgPeronsResponse {
        return parseOrgPersons(JSONObject(raw))
    }

    override fun getParams(): MutableMap<String, String> {
        return HashMap<String, String>().apply {
            this["orgId"] = orgId
            this["cursor"] = cursor
        }
    }

    /**
     * Adds to the base request's headers rather than replacing them.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return super.getHeaders().apply {
            this["appkey"] = "eHVudG9uZw"
            this["signature"] = EnvConfig.headerSignature()
        }
    }

    private fun parseOrgPersons(json: JSONObject?): OrgPeronsResponse {
        val response = OrgPeronsResponse()

        // An absent object yields an empty response rather than an error.
        if (json == null || "null" == json.toString()) return response

        response.id = json.optString("id")
        response.name = json.optString("name")
        response.parentId = json.optString("parentId")
        // optString returns the text "null" for a JSON null, so that text is turned back into a
        // real null here.
        if ("null" == response.parentId) response.parentId = null
        response.cursor = json.optString("cursor")
        response.personCountAll = json.optString("personCount")
        // optInt gives 0 when the key is missing or not numeric, while the neighbouring counts
        // stay strings.
        response.unallotPersonCount = json.optInt("unallotPersonCount")
        response.unallotPersonCountVirtual = json.optString("unallotPersonCountVirtual")

        // Children are built field by field, so only id, name, personCount and parentId are set.
        json.optJSONArray("children")
                ?.let { array ->
                    for (index in 0 until array.length()) {
                        val item = array.optJSONObject(index) ?: continue
                        val orgInfo = OrgInfo()
                        orgInfo.id = item.optString("id")
                        orgInfo.name = item.optString("name")
                        orgInfo.personCount = item.optString("personCount")
                        orgInfo.parentId = item.optString("parentId")
                        response.children.add(orgInfo)
                    }
                }

        json.optJSONArray("person")
                ?.let { array ->
                    for (index in 0 until array.length()) {
                        val person = array.optJSONObject(index) ?: continue
                        // People are split by isLeader, and order within each group follows the
                        // array.
                        val orgInfo = OrgInfo(person)
                        if (orgInfo.isLeader) {
                            response.adminPersons.add(orgInfo)
                        } else {
                            response.memberPersons.add(orgInfo)
                        }
                    }
                }
        // allPersons lists every leader before every member: an array [A member, B leader, C
        // member] gives [B, A, C].
        response.allPersons.addAll(response.adminPersons)
        response.allPersons.addAll(response.memberPersons)

        json.optJSONArray("unallotPersons")
                ?.let { array ->
                    for (index in 0 until array.length()) {
                        val item = array.optJSONObject(index) ?: continue
                        val orgInfo = OrgInfo(item)
                        response.unallotPersons.add(orgInfo)
                    }
                }

        // Parent orgs carry only name and id.
        json.optJSONArray("parentOrgList")
                ?.also {
                    if (it.length() > 0) {
                        for (index in 0 until it.length()) {
                            val item = it.optJSONObject(index) ?: continue
                            val orgInfo = OrgInfo()
                            orgInfo.name = item.optString("name")
                            orgInfo.id = item.optString("id")
                            response.parentOrgList.add(orgInfo)
                        }
                    }
                }

        return response
    }
}
