/*
 * Sends the group, file and message ids as a JSON body and parses the reply whole into a
 * JSONObject, leaving the caller to read its fields.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which group folder holds a file sent in a message; the reply's "fileId" is the folder
 * ("0" the root) and "fileName" its name.
 */
public class FileInFolderRequest extends PureJSONRequest<JSONObject> {

    private String groupId;
    private String fileId;
    private String msgId;

    public FileInFolderRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/file/fileInFolder"), callback);
    }

    /**
     * Must be called before the body is built, as getPureJSON reads these fields; an id left null
     * is dropped from the body, since JSONObject.put removes a key given null.
     */
    public void setParams(String groupId, String fileId, String msgId) {
        this.groupId = groupId;
        this.fileId = fileId;
        this.msgId = msgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("fileId", fileId);
        json.put("msgId", msgId);
        return json.toString();
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
