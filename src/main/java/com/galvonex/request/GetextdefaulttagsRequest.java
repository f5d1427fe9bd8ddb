/*
 * Posts an empty JSON object to getextdefaulttags and decodes the reply with Gson as a list of
 * strings. No extra headers are added.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取默认外部联系人标签
 */

public class GetextdefaulttagsRequest extends PureJSONRequest<List<String>> {

    public GetextdefaulttagsRequest(Response.ResponseCallback<List<String>> callback) {
        super(UrlUtils.buildApiUrl("openaccess/extcontact/getextdefaulttags"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        return jsonRequest.toString();
    }

    @Override
    protected List<String> parse(String result) throws ParseException {
        // The anonymous TypeToken subclass keeps the List<String> type for Gson. A reply that is
        // not a string array makes Gson throw the unchecked JsonSyntaxException, which is not
        // converted to ParseException.
        return new Gson().fromJson(result, new TypeToken<List<String>>() {
        }.getType());
    }
}
