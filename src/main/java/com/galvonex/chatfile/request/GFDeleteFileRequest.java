/*
 * Deletes files from a group. setParams stores the group id and an id string, getParams sends them
 * as groupId and ids, and parse returns the reply as raw JSON.
 */
package com.galvonex.chatfile.request;

import androidx.annotation.NonNull;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GFDeleteFileRequest extends Request<JSONObject> {
    public String groupId;
    public String ids;

    public GFDeleteFileRequest() {
        super(1, UrlUtils.buildUrl("docrest/v1/group/file/del"), null);
    }

    public void setParams(String groupId, String fileId) {
        this.groupId = groupId;
        // The id string is stored unchanged and sent as given under ids.
        this.ids = fileId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("ids", ids);
        return params;
    }

    @Override
    protected JSONObject parse(@NonNull String response) throws ParseException {
        // On malformed JSON the stack trace is printed and null is returned, so callers must
        // handle a null result.
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
