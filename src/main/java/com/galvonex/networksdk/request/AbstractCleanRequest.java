/*
 * Describes a request whose body is one JSONObject and whose content type chooses how it is sent,
 * with JSON as the default. Callers set the data, headers and content type before the request
 * runs. getParams flattens the top-level JSON keys into a string map, and customHeader returns the
 * caller's header map. The remaining overrides turn off the payload, open-token, Accept-Language
 * and user-agent headers and ask for the raw result data.
 */
package com.galvonex.networksdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractCleanRequest<T> extends Request<T> {

    public static final String APPLICATION_FORM = "application/x-www-form-urlencoded";
    public static final String APPLICATION_JSON = "application/json";
    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

    protected Map<String, String> mHeader;

    protected JSONObject mData = new JSONObject();

    private String mContentType = APPLICATION_JSON;

    protected boolean isJsonPost = true;

    protected boolean isOctetStreamPost;

    public AbstractCleanRequest(int method, Response.ResponseCallback<T> listener) {
        super(method, listener);
    }

    public AbstractCleanRequest(int method, String url, Response.ResponseCallback<T> listener) {
        super(method, url, listener);
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
        // Both flags are derived again on each call, so a form content type clears both of them,
        // and a null type also leaves both false.
        isJsonPost = TextUtils.equals(APPLICATION_JSON, contentType);
        isOctetStreamPost = TextUtils.equals(APPLICATION_OCTET_STREAM, contentType);
    }

    public String getContentType() {
        return mContentType;
    }

    public boolean isJsonPost() {
        return isJsonPost;
    }

    public boolean isOctetStreamPost() {
        return isOctetStreamPost;
    }

    public String getJsonData() {
        return mData.toString();
    }

    public void setHeader(Map<String, String> header) {
        this.mHeader = header;
    }

    public void setData(JSONObject data) {
        this.mData = data;
    }

    @Override
    public Map<String, String> getParams() {
        // A null JSONObject passed to setData ends up here and yields an empty, immutable map
        // rather than a failure.
        if (mData == null)
            return Collections.emptyMap();
        Map<String, String> params = new HashMap<>(10);
        Iterator<String> keyIterator = mData.keys();
        while (keyIterator.hasNext()) {
            // Only top-level keys are read; optString turns each value into text, so
            // {"a":1,"b":{"c":2}} gives a→"1" and b→"{\"c\":2}".
            String key = String.valueOf(keyIterator.next());
            params.put(key, mData.optString(key));
        }
        return params;
    }

    @Override
    public Map<String, String> customHeader() {
        // This stays null until setHeader is called; the map is returned exactly as it was given.
        return mHeader;
    }

    @Override
    protected boolean needPayload() {
        return false;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return false;
    }

    @Override
    public boolean needAcceptLanguageInHeader() {
        return false;
    }

    @Override
    public boolean needUseAgentInHeader() {
        return false;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

}
