/*
 * Base holder for an ERP id and name; only the id has a setter, so the name must come from
 * deserialization.
 */
package com.galvonex.erp.info;

public abstract class ErpInfo {
    protected String erpId;
    protected String erpName;

    public String getErpId() {
        return erpId;
    }

    public void setErpId(String erpId) {
        this.erpId = erpId;
    }

    public String getErpName() {
        return erpName;
    }
}
