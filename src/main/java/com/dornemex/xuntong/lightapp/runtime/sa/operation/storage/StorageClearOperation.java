/*
 * Removes all stored key-value data of the calling app through HybridStorageDataHelper and answers
 * success with no data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.dao.HybridStorageDataHelper;


/**
 * storage.clear: drops every key of the page's app.
 */
public class StorageClearOperation extends DataOperation<IProguard, AppRequestArgs> {

    @Override
    protected void handle(IProguard data, AppRequestArgs args) {
        // Missing args give a null appId, which is passed to clearApp unchanged.
        String appId = args != null ? args.getAppId() : null;
        HybridStorageDataHelper helper = new HybridStorageDataHelper(mActivity.getApplicationContext());
        helper.clearApp(appId);
        callbackSuccess(null);
    }
}
