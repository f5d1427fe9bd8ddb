/*
 * Lists the spaces for a group. The body asks for page 1 with size 2000, plus a group id when one
 * is set. parse maps the reply's "list" array onto SpaceBean objects with JsonUtils2.parseList.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSpaceRequest extends PureJSONRequest<List<SpaceBean>> {

    private String groupId;

    public ListSpaceRequest(Response.ResponseCallback<List<SpaceBean>> callback) {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/pc/getSpaceList"), callback);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Paging is fixed, so one call asks only for the first 2000 entries. putOpt omits a null
        // group id.
        jsonObject.putOpt("page", 1);
        jsonObject.putOpt("size", 2000);
        jsonObject.putOpt("groupId", groupId);
        return jsonObject.toString();
    }

    @Override
    protected List<SpaceBean> parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "list" throws and is rethrown as a ParseException. The array goes back to
            // text because parseList reads a string.
            JSONArray list = jsonObject.getJSONArray("list");
            List<SpaceBean> beans = JsonUtils2.parseList(list.toString(), SpaceBean.class);
            return beans;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
