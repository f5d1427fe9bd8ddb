/*
 * Builds a request that deletes a folder inside a group and parses the reply body into a
 * JSONObject. Callers fill in the two ids through setParams before getParams reads them into the
 * request parameters.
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

public class GFDeleteFolderRequest extends Request<JSONObject> {
    public String groupId;
    public String folderId;

    public GFDeleteFolderRequest() {
        super(1, UrlUtils.buildUrl("docrest/v1/group/folder/del"), null);
    }

    /**
     * Call this before getParams runs; otherwise both parameter values are null.
     */
    public void setParams(String groupId, String folderId) {
        this.groupId = groupId;
        this.folderId = folderId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // The folder id is sent under the key "fileId", not "folderId".
        params.put("fileId", folderId);
        return params;
    }

    /**
     * A missing or null "data" arrives as "" and gives a null result; a malformed body produces a
     * ParseException.
     */
    @Override
    protected JSONObject parse(@NonNull String response) throws ParseException {
        if (response.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException is wrapped so callers only handle ParseException.
            throw new ParseException(e);
        }
    }
}
