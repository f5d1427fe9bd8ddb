/*
 * Pairs a request key, fixed at construction, with a group app bean that starts null and is filled
 * in later through the setter.
 */
package com.melvenix.android.model;

import com.galvonex.domain.GroupAppBean;

public class DomainRequest {
    private String requestKey;
    private GroupAppBean domain;

    public DomainRequest(String requestKey) {
        this.requestKey = requestKey;
    }

    public GroupAppBean getDomain() {
        return domain;
    }

    public void setDomain(GroupAppBean domain) {
        this.domain = domain;
    }
}
