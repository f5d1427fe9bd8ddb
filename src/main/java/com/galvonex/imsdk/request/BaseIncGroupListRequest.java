/*
 * Base for incremental group list requests. Subclasses supply the URL; the caller sets a last
 * update time and a count, which are posted as a JSON body, and the raw response text is handed
 * back without parsing.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增量群组列表请求基类
 */

public abstract class BaseIncGroupListRequest extends PureJSONRequest<String> {
    private String lastUpdateTime;
    private int count;

    public BaseIncGroupListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl, callback);
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();

        // org.json drops a key whose value is null, so an unset lastUpdateTime is left out; count
        // is always sent and is 0 if setCount was never called.
        json.put("lastUpdateTime", lastUpdateTime);
        json.put("count", count);

        return json.toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }

}
