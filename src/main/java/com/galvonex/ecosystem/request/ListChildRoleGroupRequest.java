/*
 * Lists the child role groups of one role group in a space. The space id and role group id are set
 * first and sent as "spaceId" and "roleGroupId". parse pulls the "children" array out of the reply
 * and hands it to JsonUtils2.parseList to build RoleGroupsBean objects. One constructor passes a
 * null callback.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListChildRoleGroupRequest extends PureJSONRequest<List<RoleGroupsBean>> {

    private String spaceId;
    private String roleGroupId;

    public ListChildRoleGroupRequest() {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/pc/listChildRoleGroupByRoleGroupId"), null);
    }

    public ListChildRoleGroupRequest(Response.ResponseCallback<List<RoleGroupsBean>> callback) {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/listChildRoleGroupByRoleGroupId"), callback);
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setRoleGroupId(String roleGroupId) {
        this.roleGroupId = roleGroupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Each id is written only when non-null, so an unset id is absent from the body rather
        // than sent as null.
        jsonObject.putOpt("spaceId", spaceId);
        jsonObject.putOpt("roleGroupId", roleGroupId);
        return jsonObject.toString();
    }

    @Override
    protected List<RoleGroupsBean> parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray throws when "children" is missing or is not an array, so such a reply
            // fails with a ParseException rather than giving an empty list.
            JSONArray children = jsonObject.getJSONArray("children");
            // The array is written back to text because parseList takes a JSON string, not a
            // JSONArray.
            List<RoleGroupsBean> groups = JsonUtils2.parseList(children.toString(), RoleGroupsBean.class);
            return groups;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
