/*
 * Read-only answer holding the text, link and icon of the share card; with no setters, each field
 * stays null unless the response parsing sets it.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * 分享到群组返回参数: the card a meeting is shared to a group with.
 */
public class ShareGroupCtoModel implements IProguardKeeper {
    private String title;
    private String appName;
    private String content;
    private String cloudHubUrl;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getAppName() {
        return appName;
    }

    public String getContent() {
        return content;
    }

    public String getCloudHubUrl() {
        return cloudHubUrl;
    }

    public String getIcon() {
        return icon;
    }
}
