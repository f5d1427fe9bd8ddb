/*
 * Fetches a page of conversation messages. The caller sets a group or user, an anchor message id
 * and a type; the JSON body is built from those fields, and the raw response text goes to the
 * callback. The request uses the MEDIUM time setting and asks for 20 messages unless setCount
 * changes that.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListRequest extends PureJSONRequest<String> implements Serializable {
    private String groupId;
    private String msgId;
    private String type;
    private int count = 20;
    public static final String PARAM_ID = "param_id";
    public static final String PARAM_MSG_ID = "param_msg_id";
    public static final String PARAM_DIRECTION = "param_direction";
    public static final String PARAM_COUNT = "param_count";
    public static final String PARAM_PUBLIC_ID = "param_public_id";

    public MsgListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl + "xuntong/ecLite/convers/msgList.action", callback);
        setTimeMaster(Request.TimeMaster.MEDIUM);
    }

    private String userId;

    /**
     * Sets all four query fields at once; setMsgId can later change only the anchor and keep the
     * rest.
     */
    public void setParams(String groupId, String userId, String msgId, String type) {
        this.groupId = groupId;
        this.userId = userId;
        this.msgId = msgId;
        this.type = type;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }


    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();

        // A group id takes precedence over a user id: with both set only groupId is sent, and with
        // neither set the body carries no target key at all.
        if (!TextUtils.isEmpty(groupId)) {
            json.put("groupId", groupId);
        } else if (!TextUtils.isEmpty(userId)) {
            json.put("userId", userId);
        }
        // Null msgId or type values are omitted by org.json, while count and useMS are always
        // present.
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
