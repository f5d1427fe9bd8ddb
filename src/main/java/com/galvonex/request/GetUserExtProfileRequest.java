/*
 * Posts an empty JSON object to getUserExtProfile with the fixed appkey and signature headers, and
 * copies two flags from the reply into a ContactPermission. There are no setters, so every
 * instance sends the same body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.ContactPermission;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陌生人 接口
 */
public class GetUserExtProfileRequest extends PureJSONRequest<ContactPermission> {

    public GetUserExtProfileRequest(Response.ResponseCallback<ContactPermission> callback) {
        super(UrlUtils.buildApiUrl("openaccess/newrest/getUserExtProfile"), callback);

    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        return jsonRequest.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected ContactPermission parse(String result) throws ParseException {
        try {
            JSONObject object = new JSONObject(result);
            ContactPermission permission = new ContactPermission();
            // optBoolean yields false when a key is missing or not a boolean, so an empty reply
            // gives canAdd false and needVerify false.
            permission.setCanAdd(object.optBoolean("canAdd"));
            permission.setNeedVerify(object.optBoolean("needVerify"));
            return permission;
        } catch (Exception e) {
            // Invalid JSON, or any other failure while building the result, becomes
            // ParseException.
            throw new ParseException(e);
        }
    }
}
