/*
 * Turns one JSON record describing a change to a message's extended data into fields, and keeps
 * the source JSON for toString. The dataKey value picks which payload is decoded: a quick
 * expression, a reply count or a pin flag.
 */
package com.galvonex.imsdk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgExtData {
    public String groupId;
    public String msgId;
    public String msgSenderId;
    public String dataKey;
    public long msgChgTime;
    public long msgSendTime;
    public JSONObject json;
    public QuickExprInfo quickExpr;
    public int replyCount;
    public boolean pin;

    public MsgExtData() {
    }

    /**
     * jObj must be non-null. Missing keys fall back to optString's "" and optLong's 0. A dataKey
     * matching none of the three branches leaves quickExpr null, replyCount 0 and pin false.
     */
    public MsgExtData(JSONObject jObj) {
        this.json = jObj;
        this.groupId = jObj.optString("groupId");
        this.msgId = jObj.optString("msgId");
        this.msgSenderId = jObj.optString("msgSenderId");
        this.dataKey = jObj.optString("dataKey");
        this.msgChgTime = jObj.optLong("msgChgTime");
        this.msgSendTime = jObj.optLong("msgSendTime");
        if ("quickExpr".equals(dataKey)) {
            JSONArray dArr = jObj.optJSONArray("data");
            if (dArr != null && dArr.length() > 0) {
                // Only the first element of data is used; later entries are ignored.
                JSONObject dObj = dArr.optJSONObject(0);
                if (dObj != null) {
                    QuickExprInfo quickExprInfo = new QuickExprInfo();
                    quickExprInfo.action = dObj.optString("action");
                    quickExprInfo.expr = dObj.optString("quickExpr");
                    quickExprInfo.personId = dObj.optString("personId");
                    this.quickExpr = quickExprInfo;
                }
            }
        }else if ("replyCount".equals(dataKey)) {
            this.replyCount = jObj.optInt("data");
        } else if ("pin".equals(dataKey)) {
            JSONArray dArr = jObj.optJSONArray("data");
            if (dArr != null && dArr.length() > 0) {
                JSONObject dObj = dArr.optJSONObject(0);
                if (dObj != null) {
                    // optString yields "" for a missing action, so pin is true only for an
                    // explicit "add"; for example, {"action":"remove"} gives false.
                    pin = dObj.optString("action").equals("add");
                }
            }
        }
    }

    public static class QuickExprInfo {
        public String expr;
        public String personId;
        public String action;
    }

    @Override
    public String toString() {
        return json == null ? "msgJObj is null" : json.toString();
    }

}
