/*
 * Saves which spaces and leagues are attached to a group chat by posting the group id with two
 * arrays of ids. The reply is not read: parse returns null whatever the response text is.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSpaceGroupRequest extends PureJSONRequest<Void> {

    private String groupId;
    /**
     * Both lists start empty, so a list that is never set is sent as [] rather than omitted.
     */
    private List<String> spaceIds = new ArrayList<>();
    private List<String> leagueIds = new ArrayList<>();

    public SetSpaceGroupRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/pc/setSpaceGroup"), callback);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSpaceIds(List<String> spaceIds) {
        this.spaceIds = spaceIds;
    }

    public void setLeagueIds(List<String> leagueIds) {
        this.leagueIds = leagueIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("groupId", groupId);
        // Each list becomes a JSONArray of its strings in the given order, and duplicates are kept
        // as given.
        jsonObject.putOpt("spaceIds", new JSONArray(spaceIds));
        jsonObject.putOpt("leagueIds", new JSONArray(leagueIds));
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // The result type is Void, and nothing in the reply is checked here.
        return null;
    }
}
