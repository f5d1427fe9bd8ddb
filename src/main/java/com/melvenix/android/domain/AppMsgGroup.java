package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * An app whose messages can be searched in a group: its id and its name, as the list of app
 * message types gives them.
 */
public class AppMsgGroup implements Serializable {

    private String appid;
    private String appName;

    public String getAppid() {
        return appid;
    }

    public String getAppName() {
        return appName;
    }
}
