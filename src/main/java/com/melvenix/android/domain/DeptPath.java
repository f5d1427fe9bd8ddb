package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One step of the department path a user has walked down: the department's id and name.
 */
public class DeptPath implements Serializable {
    public String orgId;
    public String deptName;
}
