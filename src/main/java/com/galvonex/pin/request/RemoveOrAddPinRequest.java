/*
 * Sends a group id, an action string and a message id to the set-pin endpoint as one JSON object.
 * parse yields null whatever the response body holds.
 */
package com.galvonex.pin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveOrAddPinRequest extends PureJSONRequest<Void> {

    public String groupId;

    public String action;

    public String msgID;

    public RemoveOrAddPinRequest() {
        super(UrlUtils.buildDefaultUrl("xuntong/ecLite/convers/chg/setPin.action"),null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject paramJson = new JSONObject();
        // Keys are case sensitive: the message id goes out as "msgID", not "msgId" as in
        // PinListRequest. A null field is removed by put and is simply absent from the body.
        paramJson.put("groupId", groupId);
        paramJson.put("action",action);
        paramJson.put("msgID",msgID);
        return paramJson.toString();
    }

    @Override
    protected Void parse(String content) throws ParseException {
        return null;
    }
}
