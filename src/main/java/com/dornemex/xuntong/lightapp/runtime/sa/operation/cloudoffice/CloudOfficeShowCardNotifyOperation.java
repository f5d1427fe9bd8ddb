/*
 * When a LifecycleListener is present, calls its onPageDestroyed through a post to mUiHandler.
 * Without a listener it does nothing, and in neither case is a reply sent to the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.LifecycleListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.galvonex.android.service.base.IProguard;

public class CloudOfficeShowCardNotifyOperation extends DataOperation<IProguard, LifecycleListener> {
    @Override
    protected void handle(IProguard iProguard, LifecycleListener lifecycleListener) {
        if (lifecycleListener != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    lifecycleListener.onPageDestroyed();
                }
            });
        }
    }
}
