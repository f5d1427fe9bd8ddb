/*
 * Posts an empty JSON object to the isSpaceOnlyUser endpoint with an app key header and a
 * signature header. Two fields from the response are read into a SpaceUserInfo, and a blank body
 * yields null.
 */
package com.galvonex.request;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.SpaceUserInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空间用户判断是否只有空间用户
 */
public class IsSpaceOnlyUserRequest extends PureJSONRequest<SpaceUserInfo> {
    public IsSpaceOnlyUserRequest(Response.ResponseCallback<SpaceUserInfo> responseCallback) {
        super(UrlUtils.buildUrl("openaccess/newrest/isSpaceOnlyUser"), responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }


    @Override
    public Map<String, String> getHeaders() {
        // Adds entries to the map the base class returns, so that map must be mutable. EnvConfig
        // computes the signature again on each call.
        Map<String,String> headers = super.getHeaders();
        headers.put("appkey","eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected SpaceUserInfo parse(String data) throws ParseException {
        // A blank body gives a null result, so callers must handle null as well as a filled
        // SpaceUserInfo.
        if (StringUtils2.isBlank(data)) {
            return null;
        }
        try {
            SpaceUserInfo userInfo = new SpaceUserInfo();
            JSONObject object = new JSONObject(data);
            // optBoolean and optInt fall back to false and 0 when a key is missing or has the
            // wrong type. For example, {"isSpaceUser":true} gives isSpaceUser true and
            // timeInterval 0.
            boolean isSpaceUser = object.optBoolean("isSpaceUser");
            int timeInterval = object.optInt("timeInterval");
            userInfo.setSpaceUser(isSpaceUser);
            userInfo.setTimeInterval(timeInterval);
            return userInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
