/*
 * Sends a text or app message to a public account conversation as a JSON body posted to
 * public/send.action under the given API base. setParams must run before getPureJSON, which reads
 * the stored ids and the message fields. parse returns the response body untouched for the caller
 * to interpret.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：发送文本、应用消息
 * [{ groupId:xxx, publicId:xxx, content:xxx, msgType:xxx, api }]
 */

public class SendPublicRequest extends PureJSONRequest<String> implements Serializable {

    private String groupId;
    private String publicId;
    private YunMessage msg;

    public SendPublicRequest(String api, Response.ResponseCallback<String> responseCallback) {
        super(api + "xuntong/ecLite/convers/public/send.action", responseCallback);

    }

    public void setParams(String groupId, String publicId, YunMessage msg) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.msg = msg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();

        if (!TextUtils.isEmpty(groupId)) {
            object.put("groupId", groupId);
        }

        if (!TextUtils.isEmpty(publicId)) {
            object.put("publicId", publicId);
        }
        // Unlike groupId and publicId, these are put without a check; org.json removes a key whose
        // value is null, so a null content or param is simply absent from the body.
        object.put("content", msg.content);
        // msgLen and msgType go in as JSON numbers, not as strings as in the multipart file
        // variant.
        object.put("msgLen", msg.msgLen);
        object.put("msgType", msg.msgType);
        object.put("param", msg.param);
        // A missing msgId is replaced by a new UUID each time the body is built, so building it
        // again yields a different clientMsgId.
        object.put("clientMsgId", TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() : msg.msgId);
        object.put("useMS", true);
        if (!TextUtils.isEmpty(msg.eid)) {
            object.put("userEid", msg.eid);
            Logger2.debug("im-cooperation", "send.action 添加eid参数");
        }
        return object.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }

}
