/*
 * Joins the "openId" of every object in the reply's "data" array into one comma-separated string.
 * The string stays "" when "data" is null, missing or not an array.
 */
package com.dornemex.emp.net.message.mcloud;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class McloudAdminResponse extends InviteResult {
    public String adminOpenIds = "";

    @Override
    protected void decodeBody(JSONObject responseBody) throws Exception {
        if (responseBody.isNull("data")) {
            return;
        }
        JSONArray data = responseBody.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            // Each id is followed by a comma; for example, ids "a" and "b" first give "a,b,".
            adminOpenIds += object.optString("openId") + ",";
        }
        // Cuts the trailing comma, so "a,b," becomes "a,b". An empty array leaves "" and is
        // skipped by the blank check.
        if (!StringUtils2.isBlank(adminOpenIds) && adminOpenIds.lastIndexOf(",") != -1) {
            adminOpenIds = adminOpenIds.substring(0, adminOpenIds.lastIndexOf(","));
        }
    }
}
