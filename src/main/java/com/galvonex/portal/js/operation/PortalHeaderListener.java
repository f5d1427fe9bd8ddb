package com.galvonex.portal.js.operation;

/**
 * Implemented by the host to show or hide the portal header when a script asks for it.
 */
public interface PortalHeaderListener {
    /**
     * 设置头部的可视性
     */
    void setHeaderVisible(boolean visible);
}
