/*
 * Sends a new birthday and whether it is a lunar date. The constructor fixes both values.
 * getHeaders adds the fixed appkey and the EnvConfig signature, and parse returns null without
 * reading the reply.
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

public class ChangeBirthdayRequest extends PureJSONRequest<Void>{
    /**
     * Public and non-final, so callers can change them after construction. The body reads them
     * only when it is built.
     */
    public String birthday;
    public boolean isLunar;

    public ChangeBirthdayRequest(String birthday, boolean isLunar, Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/openaccess/newrest/changeBirthday"), callback);
        this.birthday = birthday;
        this.isLunar= isLunar;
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
        jsonObject.put("birthday", birthday);
        // isLunar is written as a JSON boolean, not as a string.
        jsonObject.put("isLunar", isLunar);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
