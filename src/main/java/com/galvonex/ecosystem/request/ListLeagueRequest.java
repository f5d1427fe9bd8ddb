/*
 * Lists the leagues for a group, asking for page 1 with size 2000. The reply's "list" array is
 * converted into LeagueBean objects with JsonUtils2.parseList.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListLeagueRequest extends PureJSONRequest<List<LeagueBean>> {

    private String groupId;

    public ListLeagueRequest(Response.ResponseCallback<List<LeagueBean>> callback) {
        super(UrlUtils.buildUrl("api/league/linkleague/pc/listByUser"), callback);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Paging is fixed at the first page of 2000 entries. putOpt leaves out a null group id, so
        // the body then holds only page and size: {"page":1,"size":2000}.
        jsonObject.putOpt("page", 1);
        jsonObject.putOpt("size", 2000);
        jsonObject.putOpt("groupId", groupId);
        return jsonObject.toString();
    }

    @Override
    protected List<LeagueBean> parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray throws when "list" is absent, and the catch rethrows that as a
            // ParseException. The array is turned back into text for parseList.
            JSONArray list = jsonObject.getJSONArray("list");
            List<LeagueBean> beans = JsonUtils2.parseList(list.toString(), LeagueBean.class);
            return beans;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
