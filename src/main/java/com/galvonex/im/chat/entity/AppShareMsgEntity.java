/*
 * Wraps a received message as an app-share card. The constructor copies the source item's header
 * fields, then parseParam reads the card's text, titles, links and counters from paramJson. The
 * same JSON may also fill ttExt, which is held here and exposed through getTTExt for the click
 * handling in TTH5Entity.consumeTTExt.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用分享消息
 */
public class AppShareMsgEntity extends RecMessageItem implements TTH5Entity {

    public String primaryContent;
    public String lightAppId;
    public String thumbUrl;
    public String pubAccId;
    public int unreadMonitor;
    public String appParamContent;
    public String appName;
    public String title;
    public String actionName;
    public String actionUrl;
    public int customStyle;
    public String contentUrl;

    public String webpageUrl;

    /**
     * Set through setTTExt; while getTTExt returns null, consumeTTExt reports a click as not
     * handled.
     */
    private TTH5DetailEntity.TtExt ttExt;

    @Override
    public TTH5DetailEntity.TtExt getTTExt() {
        return ttExt;
    }

    @Override
    public void setTTExt(TTH5DetailEntity.TtExt ttExt) {
        this.ttExt = ttExt;
    }

    /**
     * The no-arg constructor leaves every field at its default and parses nothing.
     */
    public AppShareMsgEntity() {
    }

    public AppShareMsgEntity(RecMessageItem originItem) {
        super(originItem);
        this.content = originItem.content;
        this.direction = originItem.direction;
        this.fromClientId = originItem.fromClientId;
        this.fromUserId = originItem.fromUserId;
        this.msgId = originItem.msgId;
        this.msgLen = originItem.msgLen;
        this.msgType = originItem.msgType;
        this.nickname = originItem.nickname;
        this.sendTime = originItem.sendTime;
        this.sourceMsgId = originItem.sourceMsgId;
        this.status = originItem.status;
        this.paramJson = originItem.paramJson;
        this.ftype = originItem.ftype;
        this.notifyDesc = originItem.notifyDesc;
        this.notifyType = originItem.notifyType;
        this.notifyStatus = originItem.notifyStatus;
        this.important = originItem.important;
        this.unReadUserCount = originItem.unReadUserCount;
        this.clientMsgId = originItem.clientMsgId;
        this.groupId = originItem.groupId;
        this.isImg = originItem.isImg;
        this.isGif = originItem.isGif;
        this.syncFlag = originItem.syncFlag;
        this.isMiddle = originItem.isMiddle;
        this.localPath = originItem.localPath;
        // A null paramJson skips parsing, so the card fields stay null or zero.
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        // Empty text or the literal string "null" means there is no card data, and the fields keep
        // their current values instead of being reset.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            // Missing keys give empty strings from optString and 0 from optInt, so callers should
            // test for empty rather than null after a parse.
            appParamContent = json.optString("content");
            appName = json.optString("appName");
            title = json.optString("title");
            lightAppId = json.optString("lightAppId");
            thumbUrl = json.optString("thumbUrl");
            pubAccId = json.optString("pubAccId");
            unreadMonitor = json.optInt("unreadMonitor");
            webpageUrl = json.optString("webpageUrl");
            primaryContent = json.optString("primaryContent");
            customStyle = json.optInt("customStyle");
            contentUrl = json.optString("contentUrl");

            actionName = json.optString("actionName");
            actionUrl = json.optString("actionUrl");
            TTH5Entity.parseAndSetTtExt(this, json);
        } catch (JSONException e) {
            // Malformed JSON fails at the JSONObject constructor, before any field is assigned, so
            // every field keeps its value from before the call.
            e.printStackTrace();
        }
    }
}
