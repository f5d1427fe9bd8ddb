/*
 * Handles the "projection" bridge call by marking the response successful and then starting
 * casting from the calling activity.
 */
package com.galvonex.cast.js;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.cast.CastManager;

public class ProjectionOperation extends BaseOperation {
    public ProjectionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse res) throws Exception {
        // Success is set before casting starts, so it reports only that the request was accepted,
        // not that casting worked.
        res.setSuccess(true);
        // CastManager.startCast is run through runOnMainThread with the hosting activity.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CastManager.getInstance().startCast(mActivity);
            }
        });
    }
}
