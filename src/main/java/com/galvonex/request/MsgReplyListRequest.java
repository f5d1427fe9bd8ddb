/*
 * Fetches the replies to one message in a group: the group id, message id and start message id are
 * posted as JSON, and the response body comes back as an unparsed string.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgReplyListRequest extends PureJSONRequest<String>{
    private final String groupId;
    private final String msgId;
    private final String startMsgId;

    public MsgReplyListRequest(String groupId, String msgId, String startMsgId,Response.ResponseCallback<String> responseCallback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/msgReplyList.action"), responseCallback);
        this.groupId = groupId;
        this.msgId = msgId;
        this.startMsgId = startMsgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json drops any key whose value is null, so a null id is omitted from the body.
        json.put("groupId",groupId);
        json.put("msgId",msgId);
        json.put("startMsgId",startMsgId);
        // count is fixed at 50 and pageIndex at 1, so only the three ids differ between requests.
        json.put("count",50);
        json.put("pageIndex",1);
        return json.toString();
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
