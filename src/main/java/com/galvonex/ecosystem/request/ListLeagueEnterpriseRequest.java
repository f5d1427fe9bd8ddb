/*
 * Lists the enterprises of one league. The body carries the league id plus a fixed page of 1 and
 * size of 500. parse reads the reply's "list" array into LeagueEnterpriseBean objects through
 * JsonUtils2.parseList. One constructor passes a null callback.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListLeagueEnterpriseRequest extends PureJSONRequest<List<LeagueEnterpriseBean>> {

    private String leagueId;

    public ListLeagueEnterpriseRequest() {
        super(UrlUtils.buildUrl("api/league/organization/pc/listOrganizationByUser"), null);
    }

    public ListLeagueEnterpriseRequest(Response.ResponseCallback<List<LeagueEnterpriseBean>> callback) {
        super(UrlUtils.buildUrl("api/league/organization/pc/listOrganizationByUser"), callback);
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("leagueId", leagueId);
        // Page and size are fixed, so one call asks only for the first page of up to 500 entries,
        // and no setter can change them.
        jsonObject.putOpt("page", 1);
        jsonObject.putOpt("size", 500);
        return jsonObject.toString();
    }

    /**
     * 输出企业列表
     */
    @Override
    protected List<LeagueEnterpriseBean> parse(String json) throws ParseException {
        try {
            // A reply without a "list" array throws at getJSONArray and surfaces as a
            // ParseException.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray list = jsonObject.getJSONArray("list");
            // The array is serialized back to text because parseList takes a JSON string.
            List<LeagueEnterpriseBean> beans = JsonUtils2.parseList(list.toString(), LeagueEnterpriseBean.class);
            return beans;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
