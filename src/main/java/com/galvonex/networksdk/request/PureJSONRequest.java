package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

/**
 * A POST whose body is the JSON text that getPureJSON returns.
 */
public abstract class PureJSONRequest<T> extends Request<T> {

    public PureJSONRequest(String url, Response.ResponseCallback<T> listener) {
        super(Method.POST, url, listener);
    }

    public abstract String getPureJSON() throws JSONException;

    /**
     * The content type the JSON body is sent with.
     */
    public String getMediaType() {
        return "application/json; charset=utf-8";
    }
}
