/*
 * Requests the messages of a group between a start message id and an end message id, posts the
 * three ids as JSON and returns the raw response text unparsed.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadMsgListRequest extends PureJSONRequest<String> {
    /**
     * Key names that getPureJSON uses for the body, exposed as public constants.
     */
    public static final String GROUP_ID = "groupId";
    public static final String START_MSG_ID = "startMsgId";
    public static final String END_MSG_ID = "endMsgId";

    private String groupId;
    private String startMsgId;
    private String endMsgId;

    public ReadMsgListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl + "xuntong/ecLite/convers/readMsgList.action", callback);
    }


    public void setParam(String groupId, String startMsgId, String endMsgId) {
        this.groupId = groupId;
        this.startMsgId = startMsgId;
        this.endMsgId = endMsgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();

        // Any id left null is omitted from the body by org.json, so a call without setParam sends
        // an empty object.
        json.put(GROUP_ID, groupId);
        json.put(START_MSG_ID, startMsgId);
        json.put(END_MSG_ID, endMsgId);
        return json.toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }

}
