package com.dornemex.eas.eclite.ui.contact.model;

import java.io.Serializable;

/**
 * An organization the user belongs to, as the colleague tab lists it: its id, name and full name.
 */
public class OrgInfo2 implements Serializable {
    private String id;
    private String name;
    private String longName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }
}
