/*
 * Sets tags on a person through settag. personId and the tags JSONArray are set before sending and
 * written into the body as given; the response is ignored and the callback receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置标签请求
 */
public class SetTagRequest extends PureJSONRequest<Void> {

    private String personId;
    /**
     * The array is embedded directly, so its elements go out exactly as the caller built them; if
     * it is null, the tags key is omitted.
     */
    private JSONArray tags;

    public SetTagRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openaccess/extcontact/settag"), callback);
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("personId", personId);
        jsonObject.put("tags", tags);

        return jsonObject.toString();
    }

    @Override protected Void parse(String response) throws ParseException {
        return null;
    }
}
