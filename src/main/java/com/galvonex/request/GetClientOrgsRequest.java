/*
 * Loads one organisation node for the current enterprise and returns it as an OrgPeronsResponse.
 * The response holds the node's child departments, its people split into leaders and members, its
 * unassigned people and its chain of parent organisations. The URL comes from the caller, and
 * setOrgId and setType should be called before sending, because getPureJSON reads both fields when
 * it builds the body. parse turns the reply into a JSONObject, and parseOrgPersons fills the
 * response one section at a time.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClientOrgsRequest extends PureJSONRequest<OrgPeronsResponse> {
    private String orgId;
    /**
     * Defaults to 0 when setType is never called, and 0 is sent as a number.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public GetClientOrgsRequest(String url, Response.ResponseCallback<OrgPeronsResponse> callback) {
        super(url, callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        // The body carries the enterprise id and the account's open token, on top of the fixed
        // appkey and signature headers.
        jsonObject.put("token", EmpAccountManager.getInstance().getOpenToken());
        jsonObject.put("orgId", orgId);
        // begin 0, count 0 and showAll true are sent the same way on every call; the class has no
        // setters for them.
        jsonObject.put("begin", 0);
        jsonObject.put("count", 0);
        jsonObject.put("showAll", true);
        // -1 is sent as the string "-1", while any other type goes as a JSON number, so type 2
        // gives "type":2 but -1 gives "type":"-1".
        if (type != -1) {
            jsonObject.put("type", type);
        } else {
            jsonObject.put("type", String.valueOf(type));
        }
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey",  "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected OrgPeronsResponse parse(String rawData) throws ParseException {
        try {
            // Any failure, including a body that is not a JSON object, is rethrown as
            // ParseException; a null from parseOrgPersons is passed on as the result.
            OrgPeronsResponse oep = parseOrgPersons(new JSONObject(rawData));
            return oep;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }


    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    private OrgPeronsResponse parseOrgPersons(JSONObject json) {
        final OrgPeronsResponse personsResponse = new OrgPeronsResponse();
        // A null object, or one whose text is "null", makes the method return null rather than an
        // empty response.
        if (json != null && !"null".equals(json.toString())) {
            personsResponse.id = json.optString("id");
            personsResponse.name = json.optString("name");
            personsResponse.parentId = json.optString("parentId");
            // A parentId that arrives as the text "null" is turned into a real null, so a null
            // check finds it.
            if ("null".equals(personsResponse.parentId)) {
                personsResponse.parentId = null;
            }
            personsResponse.cursor = json.optString("personCursor");
            personsResponse.personCountAll = json.optString("personCount");
            personsResponse.unallotPersonCount = json.optInt("unallotPersonCount");
            personsResponse.unallotPersonCountVirtual = json.optString("unallotPersonCountVirtual");
            JSONArray orgs = json.optJSONArray("children");

            // Child departments keep only id, name, person count and parentId, and entries that
            // are not objects are skipped.
            if (orgs != null) {
                for (int i = 0; i < orgs.length(); i++) {
                    JSONObject org = orgs.optJSONObject(i);
                    if (org != null) {
                        final OrgInfo orgInfo = new OrgInfo();
                        orgInfo.id = org.optString("id");
                        orgInfo.name = org.optString("name");
                        orgInfo.personCount = org.optString("personCount");
                        orgInfo.parentId = org.optString("parentId");
                        personsResponse.children.add(orgInfo);
                    }
                }
            }

            JSONArray persons = json.optJSONArray("person");
            if (persons != null) {
                for (int i = 0; i < persons.length(); i++) {
                    JSONObject person = persons.optJSONObject(i);
                    if (person != null) {
                        // Each person is built by OrgInfo's JSON constructor and sorted by
                        // isLeader into adminPersons or memberPersons.
                        OrgInfo pi = new OrgInfo(person);
                        if (pi.isLeader()) {
                            personsResponse.adminPersons.add(pi);
                        } else {
                            personsResponse.memberPersons.add(pi);
                        }
                    }
                }
            }

            // allPersons is filled after both lists are complete, so it lists every leader first
            // and then every member. For example, persons [m1, L1, m2] with L1 a leader give
            // allPersons [L1, m1, m2].
            personsResponse.allPersons.addAll(personsResponse.adminPersons);
            personsResponse.allPersons.addAll(personsResponse.memberPersons);

            // Unassigned people are kept in their own list and are not added to allPersons.
            JSONArray unallotPersons = json.optJSONArray("unallotPersons");
            if (unallotPersons != null) {
                for (int i = 0; i < unallotPersons.length(); i++) {
                    JSONObject person = unallotPersons.optJSONObject(i);
                    if (person != null) {
                        OrgInfo pi = new OrgInfo(person);
                        personsResponse.unallotPersons.add(pi);
                    }
                }
            }

            // Parent organisations keep only name and id, in the order the reply lists them.
            JSONArray parentOrgs = json.optJSONArray("parentOrgList");
            if (parentOrgs != null && parentOrgs.length() > 0) {
                for (int i = 0; i < parentOrgs.length(); i++) {
                    JSONObject parentOrg = parentOrgs.optJSONObject(i);
                    if (parentOrg != null) {
                        OrgInfo parentOrgInfo = new OrgInfo();
                        parentOrgInfo.name = parentOrg.optString("name");
                        parentOrgInfo.id = parentOrg.optString("id");
                        personsResponse.parentOrgList.add(parentOrgInfo);
                    }
                }
            }

        } else {
            return null;
        }
        return personsResponse;
    }
}
