package com.galvonex.domain;

import java.io.Serializable;

/**
 * A person's team and work status, kept per group member.
 */
public class PersonWorkInfo implements Serializable {

    public String personId;
    public String wbUserId;
    public String department;
    public String teamName;
    public String workStatus;
}
