package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the cooperating organisations of the current user. The result is the data as text: a
 * JSON array of OpenOrgResult, which the caller parses and stores.
 */
public class OpenOrgRequestV2 extends PureJSONRequest<String> {

    public OpenOrgRequestV2(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("openaccess/cooperation/openOrgListV2"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected String parse(String data) {
        return data;
    }

    /** One cooperating organisation: its eid and name. */
    public static class OpenOrgResult {
        public String eid;
        public String name;
    }
}
