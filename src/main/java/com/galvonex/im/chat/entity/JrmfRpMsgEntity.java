/*
 * Turns a received message into a red packet entity. The copy constructor takes over the message's
 * fields, and parseParam then fills the four packet fields from paramJson when it is set.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A third-party red packet message (msgType 19): its id, kind, sender and greeting come from
 * paramJson.
 */
public class JrmfRpMsgEntity extends RecMessageItem {

    public String redId;
    public int redType;
    public String rpSenderOpenId;
    public String redMessage;

    public JrmfRpMsgEntity(RecMessageItem originItem) {
        super(originItem);
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        // An empty paramJson, or the literal text "null", leaves all four fields at null or 0, and
        // malformed JSON is logged and leaves them the same way. Inside valid JSON, a missing key
        // gives an empty string or 0.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            redId = json.optString("redId");
            redType = json.optInt("redType");
            rpSenderOpenId = json.optString("rpSenderOpenId");
            redMessage = json.optString("redMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
