package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event message (msgType 9), shown in the middle of the chat like a system message. A withdraw
 * event names the withdrawn message and what to do with it ("delete" or "replace").
 */
public class EventMsgEntity extends RecMessageItem {

    public String withdrawMsgId;
    public String withdrawMsgType;

    public EventMsgEntity(RecMessageItem originItem) {
        super(originItem);
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            withdrawMsgId = json.optString("withdrawMsgId", null);
            withdrawMsgType = json.optString("withdrawMsgType", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
