/*
 * Base for paged whole-group-list requests. The subclass supplies the endpoint, this class posts
 * {"offset", "count"} as the JSON body, and the raw answer string goes to the callback unparsed.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全量群组列表请求基类: one page of the whole group list, count groups from offset on.
 */

public abstract class BaseFullGroupListRequest extends PureJSONRequest<String> {
    /**
     * Both start at 0, so a request whose setters were never called asks for count 0 from offset
     * 0.
     */
    private int offset;
    private int count;

    public BaseFullGroupListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl, callback);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("offset", offset);
        json.put("count", count);

        return json.toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        // The body is passed on as is, and the callback parses the group list itself.
        return result;
    }

}
