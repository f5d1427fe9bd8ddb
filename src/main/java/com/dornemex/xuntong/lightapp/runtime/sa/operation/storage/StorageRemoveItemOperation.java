/*
 * Removes one key that a page stored, under the app id from the request arguments. A missing or
 * empty key fails before anything is removed. Otherwise the helper drops the key and success is
 * reported with no payload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.dao.HybridStorageDataHelper;


/**
 * storage.removeItem: drops the key of the page's app.
 */
public class StorageRemoveItemOperation extends DataOperation<StorageRemoveItemOperation.Data, AppRequestArgs> {

    public static class Data implements IProguard {
        public String key;
    }

    @Override
    protected void handle(Data data, AppRequestArgs args) {
        String appId = args != null ? args.getAppId() : null;
        HybridStorageDataHelper helper = new HybridStorageDataHelper(mActivity.getApplicationContext());
        // Null data, a null key and an empty key all fail with the same message.
        if (data == null || data.key == null || data.key.isEmpty()) {
            onFail("key is empty");
            return;
        }
        helper.removeValue(appId, data.key);
        callbackSuccess(null);
    }
}
