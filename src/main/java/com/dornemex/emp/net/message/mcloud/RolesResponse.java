package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The job titles that JobTitleRequest gets: "data" is an array of titles, kept in the server's
 * order. Empty entries are skipped.
 */
public class RolesResponse extends InviteResult {

    private final List<String> roles = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject responseBody) throws Exception {
        JSONArray data = responseBody.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            String role = data.optString(i);
            if (role.length() > 0) {
                roles.add(role);
            }
        }
    }

    public List<String> getRoles() {
        return roles;
    }
}
