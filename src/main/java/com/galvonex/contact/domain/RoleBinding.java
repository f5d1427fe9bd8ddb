/*
 * Plain holder for one binding between a tag and its owner, with name, ID, display order, appId
 * and belongRoleType. It has only getters and setters, no parsing and no equality rule, so two
 * instances with the same roleId still differ under equals.
 */
package com.galvonex.contact.domain;

/**
 * 标签绑定
 */
public class RoleBinding {
    private String roleName;
    private String roleId;
    /**
     * A plain int that starts at 0; nothing here sorts by it or checks its range.
     */
    private int roleOrder;
    /**
     * appId
     */
    private String appId;
    /**
     * belongRoleType
     */
    private String belongRoleType;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleOrder() {
        return roleOrder;
    }

    public void setRoleOrder(int roleOrder) {
        this.roleOrder = roleOrder;
    }

    public String getBelongRoleType() {
        return belongRoleType;
    }

    public String getAppId() {
        return appId;
    }

    public void setBelongRoleType(String belongRoleType) {
        this.belongRoleType = belongRoleType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
