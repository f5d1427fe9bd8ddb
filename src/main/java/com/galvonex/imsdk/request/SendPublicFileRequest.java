/*
 * Sends a text or app message to a public account conversation as a multipart upload to
 * sendFile.action under the given API base. setParam must run before the request is built.
 * getParams then turns the message into form fields, getFilePaths attaches the files under one
 * part name, and parse hands back the raw response body unchanged.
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

/**
 * 描述：文本/应用消息,转成文件发送
 */
public class SendPublicFileRequest extends MultipartRequest<String> implements Serializable {
    private String groupId;
    private String publicId;
    private List<String> path;
    private YunMessage msg;

    public SendPublicFileRequest(String api, Response.ResponseCallback<String> responseCallback) {
        super(1, api + "xuntong/ecLite/convers/public/sendFile.action", responseCallback);
    }

    /**
     * msg must be non-null before getParams runs, because its fields are read without a null
     * check; the path list is kept by reference.
     */
    public void setParam(String groupId, String publicId, List<String> path, YunMessage msg) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.path = path;
        this.msg = msg;
    }


    @Override
    public Map<String, String> getParams() {
        Map<String, String> sendParams = new HashMap<>();

        if (!TextUtils.isEmpty(groupId)) {
            sendParams.put("groupId", groupId);
        }

        if (!TextUtils.isEmpty(publicId)) {
            sendParams.put("publicId", publicId);
        }

        // Null or empty content and param are left out of the form rather than sent as empty
        // values.
        if (!TextUtils.isEmpty(msg.content)) {
            sendParams.put("content", msg.content);
        }

        if (!TextUtils.isEmpty(msg.param)) {
            sendParams.put("param", msg.param);
        }

        // An empty msgId gets a fresh random UUID on each call, so two calls to getParams for such
        // a message send different client ids.
        sendParams.put("clientMsgId", TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() : msg.msgId);
        // Numbers travel as strings in the form; for example, msgType 2 is sent as "2".
        sendParams.put("msgType", String.valueOf(msg.msgType));
        sendParams.put("msgLen", String.valueOf(msg.msgLen));
        sendParams.put("useMS", "true");

        if (!TextUtils.isEmpty(msg.eid)) {
            sendParams.put("userEid", msg.eid);
            Logger2.debug("im-cooperation", "public sendFile.action 添加eid参数");
        }
        return sendParams;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        HashMap<String, List<String>> map = new HashMap<>();
        // All files go under the single part name upload; a null path is put into the map as it
        // is.
        map.put("upload", path);
        return map;
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }
}
