/*
 * Sets user status by posting the caller's arg string verbatim as the body, so arg has to be
 * well-formed JSON built by the caller.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EcliteUserSetStatusRequest extends PureJSONRequest<JSONObject> {

    private String arg;

    public EcliteUserSetStatusRequest(String arg,Response.ResponseCallback<JSONObject> responseCallback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/user/setStatus.action"), responseCallback);
        this.arg = arg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return arg;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        // Malformed reply text is printed and replaced by an empty JSONObject, so the callback
        // receives an object either way and never a parse error.
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  new JSONObject();
    }
}
