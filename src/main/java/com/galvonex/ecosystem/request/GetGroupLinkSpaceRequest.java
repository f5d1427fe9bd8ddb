/*
 * Fetches the spaces and leagues linked to one group chat. The caller sets the group id, and the
 * body carries it as "groupId". parse then fills a LinkSpaceBean from the reply's groupId, spaces
 * and leagues fields. One constructor passes a null callback to PureJSONRequest.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.ecosystem.data.LinkSpaceBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupLinkSpaceRequest extends PureJSONRequest<LinkSpaceBean> {

    private String groupId;

    public GetGroupLinkSpaceRequest() {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/pc/getSpaceGroup"), null);
    }

    public GetGroupLinkSpaceRequest(Response.ResponseCallback<LinkSpaceBean> callback) {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/pc/getSpaceGroup"), callback);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips a null value, so an unset group id sends "{}".
        jsonObject.putOpt("groupId", groupId);
        return jsonObject.toString();
    }

    @Override
    protected LinkSpaceBean parse(String json) throws ParseException {
        LinkSpaceBean bean = new LinkSpaceBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            bean.groupId = jsonObject.optString("groupId");
            JSONArray spaces = jsonObject.optJSONArray("spaces");
            JSONArray leagues = jsonObject.optJSONArray("leagues");
            // Both arrays are optional in the reply. When one is absent its setter is not called,
            // and the bean keeps its own default for that field.
            if (spaces != null) bean.setSpaces(spaces);
            if (leagues != null) bean.setLeagues(leagues);
            return bean;
        } catch (Exception e) {
            // The stack trace is printed before wrapping, so a malformed reply shows in the log
            // and is also thrown on as a ParseException.
            e.printStackTrace();
            throw new ParseException(e);
        }
    }
}
