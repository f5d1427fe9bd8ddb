/*
 * Moves files into a folder of a group. setParams stores the group, the file id string and the
 * destination folder id. getParams sends them as groupId, ids and toFileId, and parse returns the
 * reply as raw JSON.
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

public class GFMoveFile2DirRequest extends Request<JSONObject> {
    public String groupId;
    public String ids;
    public String toFileId;

    public GFMoveFile2DirRequest() {
        super(1, UrlUtils.buildUrl("docrest/v1/group/file/move"), null);
    }

    /**
     * The third argument is the destination folder, stored in toFileId.
     */
    public void setParams(String groupId, String fileIds, String dirId) {
        this.groupId = groupId;
        this.ids = fileIds;
        this.toFileId = dirId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("ids", ids);
        params.put("toFileId", toFileId);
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
