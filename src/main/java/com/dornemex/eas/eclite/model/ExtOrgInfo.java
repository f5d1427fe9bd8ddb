package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * An external organisation as the search server lists it; its JSON maps onto the fields by name.
 */
public class ExtOrgInfo implements Serializable {
    private String id;
    private String name;
    private String longName;
    private String orgInfoId;
    private String spaceId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLongName() {
        return longName;
    }

    public String getOrgInfoId() {
        return orgInfoId;
    }

    public String getSpaceId() {
        return spaceId;
    }
}
