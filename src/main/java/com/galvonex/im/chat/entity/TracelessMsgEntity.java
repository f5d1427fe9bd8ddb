/*
 * Wraps a traceless message. The copy constructor takes over the base fields, then parseParam
 * pulls the wrapped message's type and content out of paramJson into oriMsgType and oriContent,
 * which isTracelessImage reads. Unlike the text entity, no reply or translation fields are copied
 * here.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class TracelessMsgEntity extends RecMessageItem {

    public String oriContent;
    public int oriMsgType;

    public TracelessMsgEntity(RecMessageItem src) {
        super(src);
        this.content = src.content;
        this.direction = src.direction;
        this.fromClientId = src.fromClientId;
        this.fromUserId = src.fromUserId;
        this.msgId = src.msgId;
        this.msgLen = src.msgLen;
        this.msgType = src.msgType;
        this.nickname = src.nickname;
        this.sendTime = src.sendTime;
        this.sourceMsgId = src.sourceMsgId;
        this.status = src.status;
        this.paramJson = src.paramJson;
        this.ftype = src.ftype;
        this.notifyDesc = src.notifyDesc;
        this.notifyType = src.notifyType;
        this.notifyStatus = src.notifyStatus;
        this.important = src.important;
        this.unReadUserCount = src.unReadUserCount;
        this.clientMsgId = src.clientMsgId;
        this.groupId = src.groupId;
        this.isImg = src.isImg;
        this.isGif = src.isGif;
        this.syncFlag = src.syncFlag;
        this.isMiddle = src.isMiddle;
        this.localPath = src.localPath;
        // The fields stay at 0 and null when paramJson is null, empty or the literal text null.
        if (this.paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject parms = new JSONObject(paramJson);
            // Missing keys give type 0 and empty content. Malformed JSON leaves both as they were.
            oriMsgType = parms.optInt("msgType");
            oriContent = parms.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public boolean isTracelessImage() {
        // True only for wrapped type 4, so it is false when there is no payload.
        return oriMsgType == 4;
    }
}
