/*
 * Wraps a received text-and-link message: the constructor copies header fields, forces isMiddle on
 * and parses paramJson into MsgAttach rows plus a bill id, an app id and a count. Each attach
 * element is also handed to the shared ttExt parser, and the resulting ttExt is exposed through
 * getTTExt for TTH5Entity.consumeTTExt.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下发的内容为文本+链接
 */
public class TextLinkMsgEntity extends RecMessageItem implements TTH5Entity {

    /**
     * Null until a parse with non-empty paramJson, then at least an empty list even if the JSON is
     * malformed.
     */
    public List<MsgAttach> msgAttaches;
    public String billId;//单据号
    public String appid;//自定义appid字段
    /**
     * Taken from the JSON as sent, not counted from msgAttaches, so the two can differ when rows
     * are skipped.
     */
    public int attachCount;//文本个数

    private TTH5DetailEntity.TtExt ttExt;

    @Override
    public TTH5DetailEntity.TtExt getTTExt() {
        return ttExt;
    }

    @Override
    public void setTTExt(TTH5DetailEntity.TtExt ttExt) {
        this.ttExt = ttExt;
    }

    public TextLinkMsgEntity(RecMessageItem originItem) {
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
        // isMiddle is forced to true, not copied from the source item.
        this.isMiddle = true;
        this.localPath = originItem.localPath;
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        // A new list on every parse, so re-parsing replaces the rows instead of appending.
        msgAttaches = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(paramJson);

            if (json.has("attach") && !json.isNull("attach")) {
                JSONArray attachesArray = json.getJSONArray("attach");
                int count = attachesArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject attachObj = attachesArray.getJSONObject(i);
                    String name = attachObj.optString("name");
                    String value = attachObj.optString("value");
                    String appid = attachObj.optString("appid");
                    // Runs for every element, including rows skipped below for having neither name
                    // nor value.
                    TTH5Entity.parseAndSetTtExt(this, attachObj);
                    // A row is kept when name or value is non-empty; e.g. an empty name with value
                    // "100" is kept, while both empty is dropped.
                    if (!StringUtils2.isEmpty(name) || !StringUtils2.isEmpty(value)) {
                        MsgAttach attach = new MsgAttach();
                        attach.name = name;
                        attach.value = value;
                        attach.appid = appid;
                        msgAttaches.add(attach);
                    }

                }
            }

            // Read after the attach loop, so an attach element that throws leaves these three at
            // their earlier values.
            attachCount = json.optInt("attachCount");
            billId = json.optString("billId");
            appid = json.optString("appid");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One name/value row with an optional appid; as an inner class, each instance holds a
     * reference to its enclosing entity.
     */
    public class MsgAttach implements Serializable {
        public String name;
        public String value;
        public String appid;
    }
}
