/*
 * Handles the showPortalHeader script call. On the main thread it makes the host's
 * PortalHeaderListener show the portal header, then resolves the response with no data.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.R;

public class ShowPortalHeaderOperation extends BaseOperation {

    public ShowPortalHeaderOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        // Pending defers completion to the runnable.
        response.setPending(true);
        final PortalHeaderListener listener = (PortalHeaderListener) getImplFromArgs(PortalHeaderListener.class);
        // A host that supplies no header listener gets a not-supported exception that names this
        // call.
        if (listener == null) {
            throw new IllegalArgumentException(ResourceUtils.getFormattedString(R.string.not_support_use, "showPortalHeader"));
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.setHeaderVisible(true);
                response.resolve(null);
            }
        });
    }
}
