package com.dornemex.eas.eclite.ui.contact.model;

import java.io.Serializable;

/**
 * An organization the user belongs to, as the colleague tab lists it: its id and name.
 */
public class OrgInfo2 implements Serializable {
    private String id;
    private String name;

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
}
