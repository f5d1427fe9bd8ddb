/*
 * Marks the team identified by eid as the default through setDefaultNetwork. eid is sent as the
 * only JSON field, with the fixed appkey and EnvConfig signature headers. The raw PureJSONRequest
 * type leaves the callback untyped, and parse delivers null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCommonTeamRequest extends PureJSONRequest {
    private String eid;

    /**
     * Must be called before sending; otherwise eid stays null and the key is left out of the body.
     */
    public void setParams(final String eid) {
        this.eid = eid;

    }

    public SetCommonTeamRequest(Response.ResponseCallback callback) {
        super(UrlUtils.buildUrl("openaccess/network/setDefaultNetwork"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();

        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());

        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);

        return jsonObject.toString();
    }

    @Override
    protected Object parse(String response) throws ParseException {
        return null;
    }

}
