/*
 * Holds one app entry (icon, name, url, app id and url parameter) read from a JSON object;
 * UserSummary builds one for each element of its "confs" array.
 */
package com.galvonex.model;

import org.json.JSONObject;

public class AppEntry {
    private String icon;
    private String name;
    private String url;
    private String appid;
    private String urlParam;

    /**
     * A null object leaves every field null; otherwise optString turns a missing key into an empty
     * string. The app id is read from the key "appId".
     */
    public AppEntry(JSONObject json) {
        if (json != null) {
            icon = json.optString("icon");
            name = json.optString("name");
            url = json.optString("url");
            appid = json.optString("appId");
            urlParam = json.optString("urlParam");

        }
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public String getUrlParam() {
        return urlParam;
    }
}
