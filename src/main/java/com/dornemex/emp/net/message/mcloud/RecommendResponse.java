package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.InviteResult;
import com.melvenix.android.domain.CompanyContactUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to RecommendRequest: "data" is the array of recommended colleagues.
 */
public class RecommendResponse extends InviteResult {

    public List<CompanyContactUser> users = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        users = CompanyContactUser.getUsers(json.optJSONArray("data"));
    }
}
