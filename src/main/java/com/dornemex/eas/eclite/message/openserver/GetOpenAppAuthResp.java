/*
 * Maps the "data" of an app-authorisation response onto a parameter object built by Gson, which
 * callers read through getAuthParams. The nested class only holds what Gson fills. Its fields are
 * matched to JSON keys of the same names (auto, openType, orgIds, personIds, roleIds).
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class GetOpenAppAuthResp extends InviteResult {


    private GetOpenAppAuthRespParams authParams;

    public class GetOpenAppAuthRespParams implements Serializable {

        private int auto;

        private String openType;

        private List<String> orgIds;// 授权组织

        private List<String> personIds;// 授权用户

        private List<String> roleIds;// 授权角色

        public String getOpenType() {
            return openType;
        }

        public List<String> getOrgIds() {
            return orgIds;
        }

        public List<String> getPersonIds() {
            return personIds;
        }

        public List<String> getRoleIds() {
            return roleIds;
        }

        public int getAuto() {
            return auto;
        }
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // optString gives "" when "data" is missing, and Gson returns null for empty input, so
        // authParams is then null. Keys absent from the data leave the lists null and auto at 0.
        authParams = new Gson().fromJson(json.optString("data"), GetOpenAppAuthRespParams.class);
    }

    public GetOpenAppAuthRespParams getAuthParams() {
        return authParams;
    }

}
