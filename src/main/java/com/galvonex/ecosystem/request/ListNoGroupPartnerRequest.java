/*
 * Requests the partners in a space that belong to no role group, one slice at a time. The space id
 * and page are set before sending. The reply's "list" array is parsed into PartnerBean objects
 * with JsonUtils2.parseList.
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
 * 获取 未被分组 搭档接口
 */
public class ListNoGroupPartnerRequest extends PureJSONRequest<List<PartnerBean>> {

    private String spaceId;
    /**
     * Defaults to 0 when setPage is never called.
     */
    private int page;

    public ListNoGroupPartnerRequest(Response.ResponseCallback<List<PartnerBean>> callback) {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/pc/listPartnerByNoRoleGroup"), callback);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("spaceId", spaceId);
        // The page value is sent as "skip" exactly as set, and "limit" is fixed at 2000. Nothing
        // is multiplied, so setPage(2) sends "skip":2, not 4000.
        jsonObject.putOpt("skip", page);
        jsonObject.putOpt("limit", 2000);
        return jsonObject.toString();
    }

    @Override
    protected List<PartnerBean> parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A reply missing "list" throws here and becomes a ParseException. The array is
            // reserialized because parseList takes a string.
            JSONArray list = jsonObject.getJSONArray("list");
            List<PartnerBean> beans = JsonUtils2.parseList(list.toString(), PartnerBean.class);
            return beans;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
