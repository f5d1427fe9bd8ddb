/*
 * A department that a sign group applies to: a serializable id and name in public fields, built
 * empty or from both values.
 */
package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 签到组适用的部门
 */
@SuppressWarnings("serial")
public class SignDepartmentInfo implements Serializable {
    public String departmentId;
    public String departmentName;

    public SignDepartmentInfo() {
    }

    public SignDepartmentInfo(String departmentId, String departmentName) {
        this.departmentId = departmentId;
        this.departmentName = departmentName;
    }
}
