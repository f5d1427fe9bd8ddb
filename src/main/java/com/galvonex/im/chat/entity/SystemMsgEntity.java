/*
 * Wraps a received system message. The constructor copies a RecMessageItem's fields and calls
 * parseParam when paramJson is non-null. parseParam reads display strings from the JSON and builds
 * keyword, button and mark-block lists from the "keywords", "buttons" and "desc" keys. Each list
 * is null when its key is absent.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.richtext.KeywordEntity;
import com.galvonex.im.chat.entity.richtext.LinkEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SystemMsgEntity 系统消息
 */
public class SystemMsgEntity extends RecMessageItem implements Serializable {
    public String originContent;
    public String logo;
    public String keyword;
    public String appName;
    public String appId;
    public String body;
    public String webpageUrl;
    public String sysType;
    public String color;
    /**
     * Null when "keywords" is absent, and empty when the key is present but does not hold an
     * array.
     */
    public List<KeywordEntity> sysKeywords;
    /**
     * Follows the same null-versus-empty rule as sysKeywords, keyed on "buttons".
     */
    public List<LinkEntity> sysButtons;
    /**
     * Null when "desc" is absent. When "desc" is present, this is a list and is never null.
     */
    public List<MarkBlock> markBlocks;

    public SystemMsgEntity(RecMessageItem originItem) {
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
        this.isMiddle = true;
        this.localPath = originItem.localPath;
        // Only null is screened here; an empty string or the text "null" is rejected inside
        // parseParam.
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        // An empty payload leaves every parsed field untouched.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            // optString yields "" for a missing key, so each of these strings is non-null and is
            // overwritten on every parse.
            JSONObject json = new JSONObject(paramJson);
            logo = json.optString("logo");
            keyword = json.optString("keyword");
            webpageUrl = json.optString("webpageUrl");
            appId = json.optString("appId");
            color = json.optString("color");
            appName = json.optString("appName");
            sysType = json.optString("sysType");
            originContent = json.optString("originContent");
            body = json.optString("body");

            if (json.has("keywords")) {
                // has() is also true when the key holds a value that is not an array. In that case
                // optJSONArray returns null, and the list is left empty.
                JSONArray keywords = json.optJSONArray("keywords");
                sysKeywords = new ArrayList<>();
                // The null check sits in the loop condition. A non-object element makes
                // getJSONObject throw, which leaves the list partly filled.
                for (int i = 0; keywords != null && i < keywords.length(); i++) {
                    sysKeywords.add(new KeywordEntity(keywords.getJSONObject(i)));
                }
            }

            if (json.has("buttons")) {
                JSONArray buttonArray = json.optJSONArray("buttons");
                sysButtons = new ArrayList<>();
                for (int i = 0; buttonArray != null && i < buttonArray.length(); i++) {
                    sysButtons.add(new LinkEntity(buttonArray.getJSONObject(i)));
                }
            }

            // Present "desc" fills markBlocks, and absent "desc" clears it, so the field mirrors
            // the key on each parse.
            if (json.has("desc")) {
                // Blocks are only built while the field is null, so a second parse with a
                // different "desc" keeps the first result.
                if (markBlocks == null) {
                    markBlocks = MarkBlockHelper.parseJsonArray(json.optJSONArray("desc"));
                    // Falls back to an empty list, so a present "desc" always leaves markBlocks
                    // non-null.
                    if (markBlocks == null) {
                        markBlocks = new ArrayList<>(0);
                    }
                }
            } else {
                markBlocks = null;
            }
        } catch (JSONException e) {
            // A JSONException ends parsing; the fields set before it keep their new values.
            e.printStackTrace();
        }
    }
}
