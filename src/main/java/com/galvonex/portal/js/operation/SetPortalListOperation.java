/*
 * Handles the setPortalList script call: it binds the request parameters to SetPortalListData with
 * Gson and logs them. On the main thread it then hands the data to the host's PortalListListener
 * and resolves the response with no data.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;

/**
 * 应用门户列表
 */
public class SetPortalListOperation extends BaseOperation {

    public SetPortalListOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        // Set to pending before any check, so a later resolve or onFail completes the call.
        response.setPending(true);
        final PortalListListener listener = (PortalListListener) getImplFromArgs(PortalListListener.class);
        if (listener == null) {
            throw new IllegalArgumentException(ResourceUtils.getFormattedString(R.string.not_support_use, "setPortalList"));
        }
        // The params JSON object is turned back into text so that Gson can bind it to the data
        // class.
        final SetPortalListData data = GsonProvider.getGsonSerializeNulls().fromJson(request
                .getParams().toString(), SetPortalListData.class);
        // A null result fails the response with a localized message, and the listener is not
        // called.
        if (data == null) {
            response.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        Logger2.debug("OnSetPortalList", "dispose: " + data.toString());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.applyPortalList(data);
                response.resolve(null);
            }
        });

    }
}
