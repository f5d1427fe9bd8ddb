/*
 * Sends a caller-built JSON body to any URL with extra headers, and returns the response as
 * whichever JSON value it holds. setPureJSON and setHeaders must be called before getPureJSON and
 * getHeaders read the fields. parse first peeks at the body with JSONTokener to choose between an
 * array, an object or the raw text.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.CommonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsJsonRequest extends PureJSONRequest<Object> {

    private String mPureJSON;
    /**
     * Starts empty rather than null, so getHeaders works even if setHeaders is never called.
     * setHeaders can still set it to null, which getHeaders checks for.
     */
    private Map<String, String> mHeaders = new HashMap<>();

    public JsJsonRequest(String url, Response.ResponseCallback<Object> responseCallback) {
        super(url, responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        String arg = mPureJSON;
        return arg == null ? "{}" : arg;
    }

    @Override
    protected Object parse(String data) throws ParseException {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // nextValue reads only the first JSON value to learn its type, and the body is then
            // parsed again in full. So "[1,2]" becomes a JSONArray and "{\"a\":1}" becomes a
            // JSONObject.
            Object josnObj = new JSONTokener(data).nextValue();
            if (josnObj instanceof JSONArray) {
                josnObj = new JSONArray(data);
            } else if (josnObj instanceof JSONObject) {
                josnObj = new JSONObject(data);
            } else if (josnObj instanceof String) {
                // plain strings are passed through unchanged
                josnObj = data;
            } else {
                // Numbers, booleans and JSON null land here, so a body such as 42 or true gives a
                // null result.
                josnObj = null;
            }
            return josnObj;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if(mHeaders != null){
            // Caller headers are added after the base headers, so a caller entry with the same
            // name replaces the base value.
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        // The open token header is used whenever the server type setting is not 0. When it is 0,
        // the header is used only for URLs that CommonUtils' URL check accepts.
        return AppPrefs.getServerType() != 0 || CommonUtils.isMelvenixUrl(getUrl());
    }

    public void setPureJSON(String pureJSON) {
        mPureJSON = pureJSON;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }
}
