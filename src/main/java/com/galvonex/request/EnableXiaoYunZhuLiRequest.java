/*
 * Sends an introduce call to a robot gateway endpoint with an empty JSON object as the body, and
 * passes the raw reply text back to the callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EnableXiaoYunZhuLiRequest extends PureJSONRequest<String> {

    public EnableXiaoYunZhuLiRequest(Response.ResponseCallback<String> event) {
        super(UrlUtils.buildUrl("/gateway/xt-robot/xy/introduce"), event);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // An empty JSONObject serialises to {}, so the server receives that exact body every time.
        return new JSONObject().toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }

}
