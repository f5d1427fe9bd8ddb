package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The invitation the server makes for inviting someone through WeChat: the link and the title and
 * text shown with it.
 */
public class WeChatInviteInfo implements Serializable {

    public String title;
    public String content;
    public String url;

    public static WeChatInviteInfo getWeChatInviteInfo(JSONObject data) {
        WeChatInviteInfo info = new WeChatInviteInfo();
        info.title = data.optString("title");
        info.content = data.optString("content");
        info.url = data.optString("url");
        return info;
    }
}
