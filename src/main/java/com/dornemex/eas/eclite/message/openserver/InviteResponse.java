/*
 * Reads the invite reply by turning the list array inside the data object into
 * ExtFriendInviteResult entries stored in friendInviteResults.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.ExtFriendInviteResult;

import java.util.List;

import org.json.JSONObject;

public class InviteResponse extends OrderResponse {

    public List<ExtFriendInviteResult> friendInviteResults;

    @Override
    protected void decodeBody(JSONObject jsonBody) throws Exception {
        // getJSONObject throws when data is absent; optJSONArray yields null when list is absent,
        // and that null is passed to getExtFriendInviteResults.
        JSONObject data = jsonBody.getJSONObject("data");
        if(data != null){
            List<ExtFriendInviteResult> resultList = ExtFriendInviteResult.getExtFriendInviteResults(data.optJSONArray("list"));
            friendInviteResults = resultList;
        }

    }

}
