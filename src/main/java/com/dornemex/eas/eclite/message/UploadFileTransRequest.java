/*
 * The two item constructors copy the group and message ids, then pull the file id, name and size
 * from the message's param JSON. Setters can fill or override any field afterwards, and
 * getPureJSON writes all seven fields into the body. parse passes the server's text through
 * unchanged.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs one file transfer (file, size, source path, group and message) to the server. The type
 * tells the source apart; the answer is the raw response text.
 */
public class UploadFileTransRequest extends PureJSONRequest<String> {
    /**
     * Every text field starts as "", so the body carries each key even when nothing set it; only a
     * setter given null removes a key, because org.json drops null values.
     */
    private String fileId = "";
    private String fileName = "";
    private String fileSize = "";
    private String fileSrcPath = "";
    private String groupId = "";
    private String messageId = "";
    private int type;

    public UploadFileTransRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/file/uploadFileTrans"), callback);
    }

    public UploadFileTransRequest(SendMessageItem item, Response.ResponseCallback<String> callback) {
        this(callback);
        groupId = item.groupId;
        messageId = item.msgId;
        readParam(item.param);
    }

    public UploadFileTransRequest(RecMessageItem item, Response.ResponseCallback<String> callback) {
        this(callback);
        groupId = item.groupId;
        messageId = item.msgId;
        readParam(item.paramJson);
    }

    /**
     * File id, name and size come from a file message's param JSON; an unreadable one leaves them
     * empty.
     */
    private void readParam(String param) {
        // For example, {"file_id":"f1","name":"a.pdf","size":2048} gives fileId "f1", fileName
        // "a.pdf" and fileSize "2048", since optString turns a number into text. A missing key
        // gives "", and any exception leaves all three at "".
        try {
            JSONObject json = new JSONObject(param);
            fileId = json.optString("file_id");
            fileName = json.optString("name");
            fileSize = json.optString("size");
        } catch (Exception e) {
            // no file fields
        }
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileSrcPath(String fileSrcPath) {
        this.fileSrcPath = fileSrcPath;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("fileId", fileId);
        json.put("fileName", fileName);
        json.put("fileSize", fileSize);
        json.put("fileSrcPath", fileSrcPath);
        json.put("groupId", groupId);
        json.put("messageId", messageId);
        // type stays 0 and fileSrcPath stays "" unless their setters were called, because neither
        // constructor fills them.
        json.put("type", type);
        return json.toString();
    }

    @Override
    protected String parse(String response) throws ParseException {
        // The raw reply text is the result, with no check of its content.
        return response;
    }
}
