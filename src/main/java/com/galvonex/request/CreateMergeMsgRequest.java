/*
 * Creates a merged message. It posts a list of message IDs and a group ID to the merge-create
 * endpoint and hands back the raw reply text as the merge ID. Call setParam before the body is
 * built; otherwise the body has an empty ID list and no groupId.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMergeMsgRequest extends PureJSONRequest<CreateMergeMsgRequest.MergeIdResult> {
    private List<String> msgIds = new LinkedList<>();
    private String groupId;

    public CreateMergeMsgRequest(Response.ResponseCallback<CreateMergeMsgRequest.MergeIdResult> callback) {
        super(UrlUtils.getApiUrl("openapi/client/v1/msgassist/message/merge/create.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mergeMsgIds", new JSONArray(msgIds));
        json.put("groupId", groupId);
        return json.toString();
    }

    /**
     * The list is kept by reference, so changes the caller makes before the body is built show up
     * in it.
     */
    public void setParam(String eGroupId, List<String> strings) {
        this.groupId = eGroupId;
        msgIds = strings;
    }

    @Override
    protected MergeIdResult parse(final String json) throws ParseException {
        // An empty or null reply gives a result whose mergeId is null. Any other reply is taken
        // whole as the ID, without parsing.
        MergeIdResult result = new MergeIdResult();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        result.mergeId = json;
        return result;
    }

    public class MergeIdResult {
        public String mergeId;
    }
}
