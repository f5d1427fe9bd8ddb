/*
 * Asks a present Refreshable to refresh, posting the call to mUiHandler. With no Refreshable
 * nothing happens, and no reply is sent in either case.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.callback.Refreshable;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.galvonex.android.service.base.IProguard;

public class CloudOfficeTextShareClosedOperation extends DataOperation<IProguard, Refreshable> {
    @Override
    protected void handle(IProguard iProguard, Refreshable refreshable) {
        if (refreshable != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshable.refresh();
                }
            });
        }
    }
}
