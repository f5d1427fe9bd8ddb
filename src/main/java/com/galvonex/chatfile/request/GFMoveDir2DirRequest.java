/*
 * Moves folders inside a group. setParams stores the group id, the id string of the folders being
 * moved and the destination folder id. getParams sends them, and parse returns the reply as raw
 * JSON.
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

public class GFMoveDir2DirRequest extends Request<JSONObject> {
    public String groupId;
    public String ids;
    public String toFileId;

    public GFMoveDir2DirRequest() {
        super(1, UrlUtils.buildUrl("/docrest/v1/group/folder/move"), null);
    }

    public void setParams(String groupId, String dirIds, String fileId) {
        this.groupId = groupId;
        this.ids = dirIds;
        this.toFileId = fileId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // The keys differ from the field names: ids goes out as folderIds and toFileId as
        // toFolderId.
        params.put("folderIds", ids);
        params.put("toFolderId", toFileId);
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
