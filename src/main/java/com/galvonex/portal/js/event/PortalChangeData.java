package com.galvonex.portal.js.event;

import com.galvonex.portal.js.PortalBean;
import com.galvonex.request.IProguardKeeper;

/**
 * The portal switched to, as the page receives it with the portal-change event.
 */
public class PortalChangeData implements IProguardKeeper {
    private String id;
    private String title;
    private String type;

    public PortalChangeData(PortalBean portal) {
        this.id = portal.getId();
        this.title = portal.getShowTitle();
        this.type = portal.getType();
    }
}
