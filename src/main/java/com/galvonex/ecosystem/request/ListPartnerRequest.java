/*
 * Requests the partners inside one role group of a space and turns the reply's "list" array into
 * PartnerBean objects. The space id, role group id and page are set through setters. getPureJSON
 * then writes them with a fixed limit of 2000. One constructor passes a null callback to
 * PureJSONRequest.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分组下 搭档接口
 */
public class ListPartnerRequest extends PureJSONRequest<List<PartnerBean>> {

    /**
     * Both ids default to null, and putOpt drops them from the body until they are set.
     */
    private String roleGroupId, spaceId;
    /**
     * Defaults to 0 and is sent as "skip".
     */
    private int page;

    public ListPartnerRequest() {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/pc/listPartnerByRoleGroupId"), null);
    }

    public ListPartnerRequest(Response.ResponseCallback<List<PartnerBean>> callback) {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/listPartnerByRoleGroupId"), callback);
    }

    public void setPage(int page) {
        this.page = page;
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
        jsonObject.putOpt("spaceId", spaceId);
        jsonObject.putOpt("roleGroupId", roleGroupId);
        // The page is sent unchanged as "skip", so setPage(3) sends skip 3 with limit 2000.
        jsonObject.putOpt("skip", page);
        jsonObject.putOpt("limit", 2000);
        return jsonObject.toString();
    }

    @Override
    protected List<PartnerBean> parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray throws when "list" is absent, and the catch rethrows that as a
            // ParseException. The array is reserialized because parseList reads a string.
            JSONArray list = jsonObject.getJSONArray("list");
            List<PartnerBean> beans = JsonUtils2.parseList(list.toString(), PartnerBean.class);
            return beans;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
