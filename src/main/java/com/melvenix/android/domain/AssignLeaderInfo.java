package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One leader of a person's merged leader list. fromType 1 marks a default leader and 2 an
 * assigned one.
 */
public class AssignLeaderInfo implements Serializable {
    public int type;
    public int fromType;
    public String personId;
    public String personName;
    public String photoUrl;
}
