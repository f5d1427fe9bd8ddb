/*
 * Fetches a page of messages for a public account conversation, sending group, public id, anchor
 * message id, type and count as JSON and returning the raw response text.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgPublicListRequest extends PureJSONRequest<String> implements Serializable {
    private String groupId;
    private String msgId;
    private String type;
    private int count = 20;
    private String publicId;

    public MsgPublicListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl + "xuntong/ecLite/convers/public/msgList.action", callback);
    }


    /**
     * The appId argument is stored as publicId and sent under that key.
     */
    public void setParams(String groupId, String appId, String msgId, String type) {
        this.groupId = groupId;
        this.publicId = appId;
        this.msgId = msgId;
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();

        // Every key is put without a check; org.json leaves out any whose value is null, so unset
        // ids do not appear in the body.
        json.put("groupId", groupId);
        json.put("publicId", publicId);
        json.put("msgId", msgId);
        json.put("type", type);
        json.put("count", count);
        json.put("useMS", true);
        return json.toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }

}
