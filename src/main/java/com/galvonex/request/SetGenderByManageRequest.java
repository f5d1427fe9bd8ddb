/*
 * Sets a person's gender through setGenderByManage, sending token, personId and gender as a JSON
 * body with the fixed appkey and EnvConfig signature headers. The response body is ignored and the
 * callback receives null.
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

public class SetGenderByManageRequest extends PureJSONRequest<Void> {
    private String mToken;
    private String mPersonId;
    /**
     * Defaults to 0 when setGender is never called, and 0 is then sent.
     */
    private int mGender;

    public SetGenderByManageRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/setGenderByManage"), callback);
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setPersonId(String personId) {
        mPersonId = personId;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();

        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());

        return headers;
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("token", mToken);
        jsonObject.put("personId", mPersonId);
        // The gender goes out as a string: 1 becomes "1", not a JSON number.
        jsonObject.put("gender", String.valueOf(mGender));

        return jsonObject.toString();
    }

    @Override protected Void parse(String response) throws ParseException {
        return null;
    }
}
