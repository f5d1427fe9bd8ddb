/*
 * A user that a sign group applies to, kept as a serializable id and name pair with plain
 * accessors.
 */
package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 签到组适用的人员
 */
@SuppressWarnings("serial")
public class CheckinGroupUser implements Serializable {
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
