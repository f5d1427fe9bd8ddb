/*
 * Looks up several role tags by their ids and returns them as CompanyRoleTagInfo objects. Only
 * roleIds is set by the caller. The eid comes from the current Me instance when the body is built,
 * so Me.get() must be usable at that time. parse returns null for empty input and skips array
 * elements that are not JSON objects.
 */
package com.galvonex.contact.role.requests;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据职位id查回多个职位标签
 */
public class GetRoleByRoleIdsRequest extends PureJSONRequest<List<CompanyRoleTagInfo>> {

    //多个职位标签id
    private String roleIds;

    public GetRoleByRoleIdsRequest(Response.ResponseCallback<List<CompanyRoleTagInfo>> callback) {
        // The endpoint is fixed here; setRoleIds is the only per-call input.
        super(UrlUtils.buildUrl("openaccess/roletag/getRoleByRoleIds"), callback);
    }

    public void setRoleIds(String roleIds){
        this.roleIds = roleIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject data = new JSONObject();
        // Read at body-build time, so a change to Me after setRoleIds but before sending is picked
        // up.
        data.put("eid", Me.get().open_eid);
        // Sent as a single string exactly as given; no splitting or joining of the ids happens
        // here.
        data.put("roleIds",roleIds);
        return data.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());

        return headers;
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String data) throws ParseException {
        try {
            // Null or zero-length text returns null before JSONArray is tried, so it never becomes
            // a ParseException.
            if (TextUtils.isEmpty(data)){
                return null;
            }
            JSONArray array = new JSONArray(data);
            // An empty array also gives null rather than an empty list.
            if (array.length() <=0){
                return null;
            }
            List<CompanyRoleTagInfo> infoList = new ArrayList<>();
            JSONObject obj;
            CompanyRoleTagInfo info;
            for ( int index=0; index<array.length();index++){
                obj = array.optJSONObject(index);
                // Elements that are not objects are skipped, so [{"a":1}, 5, {"b":2}] yields a
                // list of two items.
                if (obj != null){
                    info = new CompanyRoleTagInfo(obj);
                    infoList.add(info);
                }
            }
            return infoList;
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
    }
}
