package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A menu entry of a person's or group's chat: its name, and the light app and URL that it opens.
 */
public class XtMenu implements Serializable {
    private String appid;
    private String name;
    private String url;

    /**
     * Reads the entry from the server's JSON; missing keys give empty text.
     */
    public static XtMenu parse(JSONObject json) {
        XtMenu menu = new XtMenu();
        if (json != null) {
            menu.appid = json.optString("appid");
            menu.name = json.optString("name");
            menu.url = json.optString("url");
        }
        return menu;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
