package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * The invitation link the server makes for inviting a person as an external friend; an empty
 * title or content is replaced by the app's own text when shared.
 */
public class ExtFriendInvite implements Serializable {

    public String title;
    public String url;
    public String content;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
