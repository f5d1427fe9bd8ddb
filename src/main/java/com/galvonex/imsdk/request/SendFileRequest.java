/*
 * Uploads files as a multipart message send to a group or a user. getParams turns the target and
 * the attached message's fields into form fields, and getFilePaths puts the path list under one
 * part name. setParam must be called with a non-null message before the form is built, because
 * getParams reads the message's fields directly. The raw response text is returned unparsed.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SendFileRequest extends MultipartRequest<String> implements Serializable {
    private String groupId;
    private String userId;
    private List<String> path;
    private YunMessage msg;

    public SendFileRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(1, baseUrl + "xuntong/ecLite/convers/sendFile.action", callback);
    }

    public void setParam(String groupId, String userId, List<String> path, YunMessage msg) {
        this.groupId = groupId;
        this.userId = userId;
        this.path = path;
        this.msg = msg;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // groupId and toUserId are each added only when non-empty, so both can be sent together.
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }

        if (!TextUtils.isEmpty(userId)) {
            params.put("toUserId", userId);
        }
        if (!TextUtils.isEmpty(msg.content))
            params.put("content", msg.content);

        if (!TextUtils.isEmpty(msg.param))
            params.put("param", msg.param);
        // Without a message id, each call makes a new random UUID, so two calls to getParams give
        // different client ids.
        params.put("clientMsgId", TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() : msg.msgId);
        params.put("msgType", String.valueOf(msg.msgType));
        params.put("msgLen", String.valueOf(msg.msgLen));
        params.put("useMS", "true");
        // userEid is sent only when the message carries an eid, and each time it is added a debug
        // line is logged.
        if (!TextUtils.isEmpty(msg.eid)) {
            params.put("userEid", msg.eid);
            Logger2.debug("im-cooperation", "sendFile.action 添加eid参数");
        }
        return params;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        HashMap<String, List<String>> pathMap = new HashMap<String, List<String>>();

        // All files go under the single part name "upload"; the list is passed on as given.
        pathMap.put("upload", path);

        return pathMap;
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }

}
