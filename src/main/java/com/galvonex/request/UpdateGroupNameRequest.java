/*
 * Posts a JSON body that renames a group: setParam stores the group id and new name, and
 * getPureJSON sends them. The response is not read, and parse returns an empty
 * UpdateGroupNameResult.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGroupNameRequest extends PureJSONRequest<UpdateGroupNameRequest.UpdateGroupNameResult> {


    private String groupId;//群id
    private String groupName;//群名字

    public UpdateGroupNameRequest(Response.ResponseCallback<UpdateGroupNameResult> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/updateGroupName.action"), callback);
    }

    public void setParam(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        // The server key for the new name is name, not groupName.
        object.put("name", groupName);
        return object.toString();
    }

    @Override
    protected UpdateGroupNameResult parse(String content) throws ParseException {
        // Content is ignored; the empty result only reports that the call completed.
        return new UpdateGroupNameResult();
    }

    public class UpdateGroupNameResult {

    }
}
