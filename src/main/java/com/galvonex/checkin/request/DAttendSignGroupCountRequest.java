/*
 * Fetches attendance configuration for the current network and returns the reply as a JSONObject.
 * Its only parameter is the networkId, read from AccountHelper when the parameters are built.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DAttendSignGroupCountRequest extends Request<JSONObject> {
    public DAttendSignGroupCountRequest(Response.ResponseCallback<JSONObject> back) {
        super(1, UrlUtils.getFullUrl("/attendance-signapi/config/inner/config/network"), back);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The id is looked up on each getParams call rather than stored, so it reflects the
        // account in use at send time.
        params.put("networkId", AccountHelper.getNetworkId());
        return params;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // A body that is not a JSON object becomes ParseException.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
