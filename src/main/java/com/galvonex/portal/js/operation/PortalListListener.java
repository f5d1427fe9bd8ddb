package com.galvonex.portal.js.operation;

/**
 * Host callbacks that apply a whole portal list or switch to one portal by id.
 */
public interface PortalListListener {
    /**
     * 应用门户列表
     */
    void applyPortalList(SetPortalListData data);

    /**
     * 切换门户
     */
    void switchPortal(String portalId);
}
