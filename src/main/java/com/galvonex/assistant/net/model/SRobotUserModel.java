package com.galvonex.assistant.net.model;

import com.galvonex.request.IProguardKeeper;

/**
 * The assistant's greeting for a new session, read from the server's JSON by field name: the
 * welcome line, its explanation and the help page.
 */
public class SRobotUserModel implements IProguardKeeper {
    private String text;
    private String description;
    private SGuideBean guide;

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public SGuideBean getGuide() {
        return guide;
    }
}
