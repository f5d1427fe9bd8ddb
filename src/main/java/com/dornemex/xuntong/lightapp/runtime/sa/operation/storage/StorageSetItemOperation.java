/*
 * Stores a page's string value under its key for the app id from the request arguments. A missing
 * or empty key is rejected first. The boolean from putValue then decides between success and "save
 * failed".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.dao.HybridStorageDataHelper;


/**
 * storage.setItem: keeps the value under the key for the page's app.
 */
public class StorageSetItemOperation extends DataOperation<StorageSetItemOperation.Data, AppRequestArgs> {

    public static class Data implements IProguard {
        public String key;
        public String value;
    }

    @Override
    protected void handle(Data data, AppRequestArgs args) {
        // A null args gives a null appId, which is passed to the helper as it stands.
        String appId = args != null ? args.getAppId() : null;
        HybridStorageDataHelper helper = new HybridStorageDataHelper(mActivity.getApplicationContext());
        if (data == null || data.key == null || data.key.isEmpty()) {
            onFail("key is empty");
            return;
        }
        // Only the key is checked, so a null value is passed on.
        if (helper.putValue(appId, data.key, data.value)) {
            callbackSuccess(null);
        } else {
            onFail("save failed");
        }
    }
}
