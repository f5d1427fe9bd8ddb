/*
 * Fetches the list of authorisation types with an empty JSON body. It builds one AuthType per
 * array element from its name, type and desc fields. Parsing is lenient: missing fields take the
 * optString and optInt defaults, and a parse error is printed instead of thrown.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取应用授权类型列表
 */

public class AppAuthTypeListRequest extends PureJSONRequest<List<AppAuthTypeListRequest.AuthType>> {

    public AppAuthTypeListRequest(Response.ResponseCallback<List<AuthType>> callback) {
        super(UrlUtils.buildDefaultUrl("openapi/client/v1/authorization/rest/authtype/list"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The endpoint takes no parameters, so the body is always {}.
        return jsonObject.toString();
    }

    @Override
    protected List<AuthType> parse(String json) throws ParseException {
        List<AuthType> authTypes = new ArrayList<>();
        try {
            // Elements are appended as they are read. An error part-way returns the entries read
            // before it, and empty or malformed text returns an empty list.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AuthType authType = new AuthType();
                authType.setName(jsonObject.optString("name"));
                // optInt gives 0 when type is missing or not numeric.
                authType.setType(jsonObject.optInt("type"));
                authType.setDesc(jsonObject.optString("desc"));
                authTypes.add(authType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authTypes;
    }

    /**
     * The explicit accessors drop the m prefix, so callers use getName, getType and getDesc.
     */
    @Data
    public static class AuthType implements Serializable {
        private String mName;
        private int mType;
        private String mDesc;

        public String getName() {
            return mName;
        }

        public int getType() {
            return mType;
        }

        public String getDesc() {
            return mDesc;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setType(int type) {
            mType = type;
        }

        public void setDesc(String desc) {
            mDesc = desc;
        }
    }
}
