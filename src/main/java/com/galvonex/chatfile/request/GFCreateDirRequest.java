/*
 * Creates a folder in a group. setParams stores the group id and folder name, getParams sends them
 * as groupId and name, and parse reads the new folder's id and creation time from the reply into a
 * CreateDirResult.
 */
package com.galvonex.chatfile.request;

import androidx.annotation.NonNull;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GFCreateDirRequest extends Request<CreateDirResult> {
    public String groupId;
    public String name;

    public GFCreateDirRequest() {
        super(1, UrlUtils.buildUrl("docrest/v1/group/folder/create"), null);
    }

    public void setParams(String groupId, String folderName) {
        this.groupId = groupId;
        this.name = folderName;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Both keys are always put, even when setParams was never called and the values are null.
        params.put("groupId", groupId);
        params.put("name", name);
        return params;
    }

    @Override
    protected CreateDirResult parse(@NonNull String response) throws ParseException {
        try {
            JSONObject json = new JSONObject(response);

            CreateDirResult result = new CreateDirResult();
            // optString does not throw on a missing key, so an incomplete reply still yields a
            // result object.
            String  fileId = json.optString("fileId");
            String createTime = json.optString("createTime");

            result.setFileId(fileId);
            result.setCreateTime(createTime);
            return result;

        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
