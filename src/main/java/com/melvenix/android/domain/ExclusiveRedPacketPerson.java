/*
 * Serializable holder for a person's id, name and avatar URL, filled by the constructor or through
 * the public fields and read through getters.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

public class ExclusiveRedPacketPerson implements Serializable {

    private static final long serialVersionUID = 740858221515609474L;
    public String wbUseId;
    public String name;
    public String avatarUrl;

    public ExclusiveRedPacketPerson(String wbUseId, String name, String avatarUrl) {
        this.wbUseId = wbUseId;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Leaves all three fields null until they are assigned directly.
     */
    public ExclusiveRedPacketPerson() {
    }

    public String getWbUseId() {
        return wbUseId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
