package com.galvonex.domain;

/**
 * The app panel of a group: the group's id and its "appList" as the server sent it (a JSON object
 * text holding an "appList" array of {groupAppFID, updateTimeStamp}).
 */
public class AppListResponse {

    public String groupId;
    public String appList;

    public String getGroupId() {
        return groupId;
    }

    public String getAppList() {
        return appList;
    }
}
