/*
 * Sends a group id and header id as a JSON body to the group-header update endpoint, parses the
 * reply as a JSONObject and hands it to the given callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGroupHeaderRequest extends PureJSONRequest<JSONObject> {

    private String groupId;//群id
    private String headerId;

    public UpdateGroupHeaderRequest(String groupId, String headerId, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/updateGroupHeaderId.action"), callback);
        this.groupId = groupId;
        this.headerId = headerId;
    }

    /**
     * With org.json, putting a null value removes the key, so a null id is left out of the body
     * rather than sent as null.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("headerId", headerId);
        return object.toString();
    }

    @Override
    protected JSONObject parse(String content) throws ParseException {
        try {
            // Empty content (the envelope's null "data") yields null, which the callers skip; other
            // content that is not a JSON object yields a ParseException.
            return new JSONObject(content);
        } catch (JSONException e) {
            // This check runs only after parsing fails, so whitespace-only content such as "  "
            // still ends in a ParseException.
            if (content.isEmpty()) {
                return null;
            }
            throw new ParseException(e);
        }
    }
}
