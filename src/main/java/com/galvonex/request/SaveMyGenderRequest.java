package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the signed-in user's gender; no result data.
 */
public class SaveMyGenderRequest extends PureJSONRequest<Void> {

    private int gender;

    public SaveMyGenderRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildDefaultUrl("openaccess/user/saveMyGender"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("gender", gender);
        return body.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
