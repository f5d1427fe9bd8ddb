package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * A robot found by search, read from the server's JSON by field name, with the group chat it
 * answers in.
 */
public class RobotSearchBean implements Serializable {
    public String robotId;
    public String robotName;
    public String robotImg;
    public String groupId;
}
