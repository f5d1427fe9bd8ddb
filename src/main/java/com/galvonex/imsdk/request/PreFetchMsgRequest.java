/*
 * Prefetches messages for a group from the preMsgList endpoint. It builds a JSON body that fills
 * in defaults for missing values and returns the raw response text.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PreFetchMsgRequest extends PureJSONRequest<String> implements Serializable {
    private String groupId;
    private String msgId;
    private String type;
    private int count = 20;

    public PreFetchMsgRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl + "xuntong/ecLite/convers/preMsgList.action", callback);
    }

    /**
     * Also overwrites count, so the default of 20 applies only when this method is never called.
     */
    public void setParams(String groupId, String msgId, int count) {
        this.groupId = groupId;
        this.msgId = msgId;
        this.count = count;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();

        if (!TextUtils.isEmpty(groupId)) {
            json.put("groupId", groupId);
        }
        // Empty or null values get defaults: msgId becomes "" and type becomes "new". For example,
        // setParams("g1", null, 10) with no setType gives
        // {"groupId":"g1","msgId":"","type":"new","count":10,"useMS":true}.
        json.put("msgId",TextUtils.isEmpty(msgId)?"":msgId);
        json.put("type", TextUtils.isEmpty(type)?"new":type);
        json.put("count", count);
        json.put("useMS", true);

        return json.toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }

}
