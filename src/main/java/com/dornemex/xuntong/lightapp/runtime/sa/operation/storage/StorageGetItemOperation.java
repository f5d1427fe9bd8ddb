/*
 * Reads one stored value for the calling app by key and answers {"value": ...}. The key is checked
 * before the lookup, and a JSON error while building the result fails the answer.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.dao.HybridStorageDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * storage.getItem: the value kept under the key for the page's app (null when none).
 */
public class StorageGetItemOperation extends DataOperation<StorageGetItemOperation.Data, AppRequestArgs> {

    public static class Data implements IProguard {
        public String key;
    }

    @Override
    protected void handle(Data data, AppRequestArgs args) {
        String appId = args != null ? args.getAppId() : null;
        HybridStorageDataHelper helper = new HybridStorageDataHelper(mActivity.getApplicationContext());
        // Null data or an empty key fails the request; the helper has already been built, but no
        // read happens.
        if (data == null || data.key == null || data.key.isEmpty()) {
            onFail("key is empty");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            // A null value from getValue makes put drop the key, so the answer is {} rather than
            // {"value": null}.
            result.put("value", helper.getValue(appId, data.key));
        } catch (JSONException e) {
            onFail(e.getMessage());
            return;
        }
        callbackSuccess(result);
    }
}
