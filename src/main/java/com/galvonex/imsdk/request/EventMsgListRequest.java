/*
 * Requests a page of event group messages for a group, relative to a message id, and passes the
 * raw response text back unparsed; both ids are fixed when the request is constructed.
 */
package com.galvonex.imsdk.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取事件群消息列表
 */

public class EventMsgListRequest extends PureJSONRequest<String> {
    private String groupId;
    private String msgId;

    public EventMsgListRequest(String groupId, String msgId, Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/eventMsgList.action"), callback);
        this.groupId = groupId;
        this.msgId = msgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("groupId", groupId);
        json.put("msgId", msgId);
        // The page size is fixed at 50; this class gives callers no way to change it.
        json.put("count", 50);

        return json.toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }

}
