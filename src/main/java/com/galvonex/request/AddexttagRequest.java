/*
 * Creates a tag by posting its name to the addexttag endpoint and discards the response body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加标签接口
 */
public class AddexttagRequest extends PureJSONRequest<Void> {

    /**
     * Set through setTagName before sending. A null name is dropped by JSONObject.put, leaving {}.
     */
    private String tagName;

    public AddexttagRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildDefaultUrl("openaccess/extcontact/addexttag"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tagName", tagName);
        return jsonObject.toString();
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // Success carries no value, so only the callback's success or error path matters.
        return null;
    }
}
