/*
 * Carries a single enterprise id through plain accessors.
 */
package com.galvonex.model;

public class EnterpriseInfo {

    private String eid;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
