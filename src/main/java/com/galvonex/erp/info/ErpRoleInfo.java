/*
 * Adds a role id and name to ErpInfo, which Gson fills from the response JSON; there are no
 * setters.
 */
package com.galvonex.erp.info;

public class ErpRoleInfo extends ErpInfo {
    private String erpRoleId;
    private String erpRoleName;

    public String getErpRoleId() {
        return erpRoleId;
    }

    public String getErpRoleName() {
        return erpRoleName;
    }
}
