/*
 * Decides whether an app runs in hybrid mode and reports the answer through HybridCallback. A
 * cached portal record answers at once while a network fetch refreshes the cache in the
 * background. Without a record the answer waits for the fetch, and a failed fetch then answers
 * false. One hard-coded app id is always enabled without any lookup.
 */
package com.galvonex.web.ui;

import android.text.TextUtils;

import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

class HybridChecker {

    interface HybridCallback {
        void onSuccess(boolean isEnable);
    }

    void check(String appId, HybridCallback callback) {
        if (TextUtils.equals(appId, "101091520")) {
            callback.onSuccess(true);
            return;
        }
        PortalModel portalModel = new PortalModelDao().queryById(appId);
        if (portalModel != null) {
            // Both the flag and a non-null hybridInfo are required; a record with the flag set but
            // no hybridInfo answers false.
            boolean enable = portalModel.isEnableHybrid && portalModel.hybridInfo != null;
            callback.onSuccess(enable);
            // The null callback keeps the background refresh from answering a second time.
            fetchAppInfo(appId, null);
        } else {
            fetchAppInfo(appId, callback);
        }
    }

    private void fetchAppInfo(String appId, HybridCallback callback) {
        NetManager.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.ResponseCallback<PortalModel>() {

            @Override
            protected void onSuccess(PortalModel model) {
                onModelLoaded(model);
            }

            protected void onModelLoaded(PortalModel model) {
                new PortalModelDao().updateItem(model);
                if (callback != null) {
                    boolean enable = model.isEnableHybrid && model.hybridInfo != null;
                    callback.onSuccess(enable);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onSuccess(false);
                }
            }
        }));
    }
}
