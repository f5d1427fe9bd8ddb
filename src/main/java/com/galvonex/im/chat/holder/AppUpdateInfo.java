/*
 * Holds an app update time string fixed at construction, plus an optional group that stays null
 * until setGroup is called.
 */
package com.galvonex.im.chat.holder;

import com.dornemex.eas.eclite.model.Group;

/**
 * 应用更新, 封装类
 */
public class AppUpdateInfo {
    private String appUpdateTime;
    private Group group;

    public AppUpdateInfo(String appUpdateTime) {
        this.appUpdateTime = appUpdateTime;
    }

    public String getAppUpdateTime() {
        return appUpdateTime;
    }


    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
