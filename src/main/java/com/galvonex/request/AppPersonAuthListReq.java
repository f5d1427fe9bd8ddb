/*
 * Fetches a user's authorisation records for applications by posting oid, openToken, type and eid.
 * It builds a PersonAuth for each element of the returned array. The four request fields have no
 * hand-written setters and are set through the accessors Lombok's @Data generates. Missing fields
 * fall back to the optString and optInt defaults. Non-empty malformed text becomes a
 * ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用个人授权信息
 */
@Data
public class AppPersonAuthListReq extends PureJSONRequest<List<AppPersonAuthListReq.PersonAuth>> {
    private String oid;
    private String openToken;
    /**
     * 授权类型
     */
    private String type;
    private String eid;

    public AppPersonAuthListReq(Response.ResponseCallback<List<PersonAuth>> callback) {
        super(UrlUtils.buildDefaultUrl("openapi/client/v1/authorization/rest/personauth/list"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Each field is put as it stands, and any left null is dropped from the body by
        // JSONObject.put.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("oid", oid);
        jsonObject.put("openToken", openToken);
        jsonObject.put("type", type);
        jsonObject.put("eid", eid);
        return jsonObject.toString();
    }

    @Override
    protected List<PersonAuth> parse(String json) throws ParseException {
        List<PersonAuth> authTypes = new ArrayList<>();
        try {
            // The list is returned only when every element parses. A bad element in non-empty text
            // throws, and the entries read so far are discarded.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PersonAuth authType = new PersonAuth();
                authType.setAppName(jsonObject.optString("appName"));
                authType.setAppId(jsonObject.optString("appId"));
                // optInt gives 0 when status is absent.
                authType.setStatus(jsonObject.optInt("status"));
                authType.setOid(jsonObject.optString("oid"));
                authTypes.add(authType);
            }
        } catch (JSONException e) {
            // Empty text is the envelope's null "data" and stays an empty list.
            if (!json.isEmpty()) {
                throw new ParseException(e);
            }
        }
        return authTypes;
    }

    /**
     * An inner, non-static class, so each PersonAuth holds a reference to its enclosing request
     * and must be created through an instance, as parse does.
     */
    @Data
    public class PersonAuth {
        //应用名称
        private String mAppName;
        //应用id
        private String mAppId;
        //状态
        private int mStatus;
        private String oid;

        public void setAppName(String appName) {
            mAppName = appName;
        }

        public void setAppId(String appId) {
            mAppId = appId;
        }

        public void setStatus(int status) {
            mStatus = status;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getAppName() {
            return mAppName;
        }

        public String getAppId() {
            return mAppId;
        }

        public int getStatus() {
            return mStatus;
        }

        public String getOid() {
            return oid;
        }

        @Override
        public String toString() {
            return "AppPersonAuthListReq.PersonAuth(mAppName=" + getAppName() + ", mAppId=" + getAppId() + ", mStatus="
                    + getStatus() + ", mOId=" + getOid() + ")";
        }

    }
}
