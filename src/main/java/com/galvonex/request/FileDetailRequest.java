/*
 * Posts a file's message context to the fileDetail endpoint, or to its "ext" variant, and maps the
 * reply straight onto FileDetail with Gson. addParameter fills one shared JSONObject, and
 * getPureJSON sends it as it is.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the file server's details of a file sent in a message (with an external person's
 * files when isExt): name, size, owner, preview and share links.
 */
public class FileDetailRequest extends PureJSONRequest<FileDetail> {

    private final JSONObject params = new JSONObject();

    public FileDetailRequest(Response.ResponseCallback<FileDetail> callback, boolean isExt) {
        // isExt only picks the path; the body is the same for both.
        super(UrlUtils.buildApiUrl(isExt ? "docrest/file/ext/fileDetail" : "docrest/file/fileDetail"), callback);
    }

    public void addParameter(String networkId, String userId, String groupId, String msgId, String fileId, int type) {
        try {
            // Calling again overwrites the same six keys, and null values drop their key; if
            // addParameter is never called the body is "{}".
            params.put("networkId", networkId);
            params.put("userId", userId);
            params.put("groupId", groupId);
            params.put("msgId", msgId);
            params.put("fileId", fileId);
            params.put("type", type);
        } catch (JSONException e) {
            // Wraps org.json's checked exception in an unchecked one, so callers need no try
            // block.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getPureJSON() {
        return params.toString();
    }

    @Override
    protected FileDetail parse(String data) throws ParseException {
        try {
            // Gson maps the reply onto FileDetail by field name; its runtime failures on malformed
            // JSON become a ParseException.
            return new Gson().fromJson(data, FileDetail.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
