package com.galvonex.imsdk.result;

/**
 * A page of the group list fetched for one enterprise, named by its eid.
 */
public class GroupResult<T> extends GroupListResult<T> {
    private String eid;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
