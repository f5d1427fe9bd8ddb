/*
 * Handles the hidePortalHeader script call. It finds the host's PortalHeaderListener among the
 * constructor arguments, hides the portal header on the main thread, and then resolves the
 * response with no data.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.R;

/**
 * 隐藏门户tab header
 */
public class HidePortalHeaderOperation extends BaseOperation {

    public HidePortalHeaderOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        // Pending keeps the response open until the runnable resolves it.
        response.setPending(true);
        final PortalHeaderListener listener = (PortalHeaderListener) getImplFromArgs(PortalHeaderListener.class);
        // A host without a header listener cannot serve the call, so dispose throws with a
        // localized not-supported message.
        if (listener == null) {
            throw new IllegalArgumentException(ResourceUtils.getFormattedString(R.string.not_support_use, "hidePortalHeader"));
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.setHeaderVisible(false);
                response.resolve(null);
            }
        });
    }
}
