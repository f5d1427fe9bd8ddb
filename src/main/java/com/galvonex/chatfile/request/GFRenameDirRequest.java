/*
 * Renames a folder in a group. setParams stores the group id, the new name and the folder's id.
 * getParams sends them as groupId, newName and fileId, and parse returns the reply as raw JSON.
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

public class GFRenameDirRequest extends Request<JSONObject> {
    public String groupId;
    public String newName;
    public String fileId;

    /**
     * Takes the new name before the id, so the second and third string arguments must not be
     * swapped.
     */
    public void setParams(String groupId, String newName, String fileId) {
        this.groupId = groupId;
        this.newName = newName;
        this.fileId = fileId;
    }

    public GFRenameDirRequest() {
        super(1, UrlUtils.buildUrl("docrest/v1/group/folder/update_name"), null);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("newName", newName);
        // All three keys are always put, null values included.
        params.put("fileId", fileId);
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
