/*
 * Reads one public-account message from a JSON object into fields that have getters only. Every
 * value comes from optString, so a missing key yields "" rather than null, and nothing changes the
 * fields afterwards.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

public class PubAccountMessage {

    private String personId, messageId, title, thumbUrl, webpageUrl, content, pubAccId, sendTime;
    private String appName;
    private String appId;

    /**
     * The object must be non-null. The app id is read from the lowercase key "appid", unlike the
     * camel-case keys used for the other fields.
     */
    public PubAccountMessage(JSONObject obj) {
        personId = obj.optString("personId");
        messageId = obj.optString("messageId");
        title = obj.optString("title");
        thumbUrl = obj.optString("thumbUrl");
        webpageUrl = obj.optString("webpageUrl");
        content = obj.optString("content");
        pubAccId = obj.optString("pubAccId");
        sendTime = obj.optString("sendTime");
        appName=obj.optString("appName");
        appId=obj.optString("appid");
    }

    public String getAppId(){
        return appId;
    }

    public String getAppName(){
        return appName;
    }

    public String getPersonId() {
        return personId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getPubAccId() {
        return pubAccId;
    }

    public String getSendTime() {
        return sendTime;
    }
}
