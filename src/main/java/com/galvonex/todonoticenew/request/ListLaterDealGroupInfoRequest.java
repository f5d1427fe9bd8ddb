package com.galvonex.todonoticenew.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.LaterListResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ListLaterDealGroupInfoRequest extends PureJSONRequest<LaterListResponse> {
    /**
     * These defaults are posted when the matching setter is not called: interval 300, count 100
     * and type "undeal".
     */
    private int maxInterval = 300;
    private int maxCount = 100;
    private String type = "undeal";

    public ListLaterDealGroupInfoRequest(Response.ResponseCallback<LaterListResponse> callback) {
        super(UrlUtils.buildUrl("/gateway/newtodo/listLaterDealGroupInfo"), callback);
    }

    public void setMaxInterval(int maxInterval) {
        this.maxInterval = maxInterval;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("maxInterval", maxInterval);
        param.put("maxCount", maxCount);
        param.put("type", type);
        return param.toString();
    }

    @Override
    protected LaterListResponse parse(String jsonStr) throws ParseException {
        Gson gson = new Gson();
        // Gson returns null for a null or empty reply, so the callback can receive null.
        LaterListResponse data = gson.fromJson(jsonStr, LaterListResponse.class);
        return data;
    }
}
