/*
 * Represents a check-in group and also serves as a list row through BaseListItem. Gson fills it,
 * and SerializedName maps JSON keys such as attendanceSetGroupName, id, attendanceSets and depts
 * onto differently named fields. isShift and users keep their own field names as keys. The two
 * list getters never return null, while users can.
 */
package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.ui.item.BaseListItem;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignGroupInfo extends BaseListItem implements IProguardKeeper, Serializable {
    @SerializedName("attendanceSetGroupName")
    private String groupName;
    @SerializedName("id")
    private String groupId;
    /**
     * 签到点集合列表
     */
    @SerializedName("attendanceSets")
    private List<SignPointInfo> pointInofs = new ArrayList<>();
    /**
     * 部门集合列表
     */
    @SerializedName("depts")
    private List<SignDepartmentInfo> departmentInfos = new ArrayList<>();
    /**
     * 是否开启轮班
     */
    private boolean isShift;

    /**
     * 签到人员
     */
    private List<CheckinGroupUser> users;

    public String getGroupId() {
        return groupId;
    }

    public String getSignGroupName() {
        return groupName;
    }

    public void setSignGroupName(String signGroupName) {
        this.groupName = signGroupName;
    }

    /**
     * If the field holds null, for example after an explicit JSON null, a new empty list is
     * created and stored. Later calls then return that same instance, so items a caller adds stay
     * in the group.
     */
    public List<SignPointInfo> getSignPointList() {
        if (pointInofs == null) {
            pointInofs = new ArrayList<>();
        }
        return pointInofs;
    }

    /**
     * Follows the same null-to-empty rule as getSignPointList, applied to the department list.
     */
    public List<SignDepartmentInfo> getSignDeptList() {
        if (departmentInfos == null) {
            departmentInfos = new ArrayList<>();
        }
        return departmentInfos;
    }

    public boolean isShift() {
        return isShift;
    }

    public void setUsers(List<CheckinGroupUser> users) {
        this.users = users;
    }

    /**
     * Unlike the two list getters, this one is not guarded and may return null.
     */
    public List<CheckinGroupUser> getUsers() {
        return users;
    }

    /**
     * Returns a constant, so every SignGroupInfo instance reports the same row type to the list.
     */
    @Override
    public int getItemType() {
        return 5;
    }
}
