/*
 * Sends a request with a caller-chosen method, URL, form parameters and headers, and returns only
 * the data member of the JSON response. setParams and setHeaders store the maps, which are merged
 * in when getParams and getHeaders are called.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.CommonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsRequest extends Request<Object> {

    private Map<String, String> mParams = new HashMap<>();
    private Map<String, String> mHeaders = new HashMap<>();

    public JsRequest(int method, String url, Response.ResponseCallback<Object> responseCallback) {
        super(method, url, responseCallback);
    }

    @Override
    protected Object parse(String data) throws ParseException {
        // An empty body gives null. Otherwise the body must be a JSON object, and opt returns null
        // when there is no data key: {"data":[1]} gives a JSONArray, while {"ok":1} gives null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject josn = new JSONObject(data);
            Object obj = josn.opt("data");
            return obj;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if(mHeaders != null){
            // Caller headers replace base headers that have the same name.
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        // Same rule as in JsJsonRequest: a nonzero server type setting, or a URL that CommonUtils'
        // check accepts, turns on the open token header.
        return AppPrefs.getServerType() != 0 || CommonUtils.isMelvenixUrl(getUrl());
    }

    @Override
    public Map<String, String> getParams() {
        // Copies the stored parameters into a new map, so changes to the returned map do not touch
        // mParams. A null mParams gives an empty map.
        Map<String, String> map = new HashMap<>();
        if(mParams != null){
            map.putAll(mParams);
        }
        return map;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }
}
