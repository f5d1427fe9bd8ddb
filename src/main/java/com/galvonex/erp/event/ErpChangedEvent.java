/*
 * Event carrying the latest ERP info; a null erpId inside means no ERP.
 */
package com.galvonex.erp.event;

import com.galvonex.erp.info.ErpInfo;

public class ErpChangedEvent {
    public ErpInfo erpInfo;

    public ErpChangedEvent(ErpInfo erpInfo) {
        this.erpInfo = erpInfo;
    }
}
