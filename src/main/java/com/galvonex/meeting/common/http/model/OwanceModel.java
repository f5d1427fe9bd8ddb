/*
 * Holds the parsed owance reply: whether to show a popup, its text, an admin flag, whether the
 * meeting may start, and a url.
 */
package com.galvonex.meeting.common.http.model;

import com.galvonex.request.IProguardKeeper;

public class OwanceModel implements IProguardKeeper {
    
    private boolean popup;
    private String text;

    public boolean isPopup() {
        return popup;
    }

    public String getText() {
        return text;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isAllowStart() {
        return allowStart;
    }

    public String getUrl() {
        return url;
    }

    private boolean admin;
    /**
     * allowStart starts as true, unlike the other flags, so it stays true unless something assigns
     * it.
     */
    private boolean allowStart = true;
    private String url;
    
}
