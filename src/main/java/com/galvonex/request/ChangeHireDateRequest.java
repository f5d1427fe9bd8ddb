/*
 * Sends a new hire date as a string under the hireDate key. Call setHireDate before the body is
 * built: otherwise hireDate is null, JSONObject.put leaves the key out, and {} is sent. Headers
 * carry the fixed appkey and the EnvConfig signature, and the reply is discarded.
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

public class ChangeHireDateRequest extends PureJSONRequest<Void> {

    private String hireDate;

    public void setHireDate(String date) {
        this.hireDate = date;
    }

    public ChangeHireDateRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/changeHireDate"), callback);
    }
    @Override
    public Map<String, String> getHeaders() {
        // The signature is fetched from EnvConfig each time the headers are built.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hireDate", hireDate);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

}
