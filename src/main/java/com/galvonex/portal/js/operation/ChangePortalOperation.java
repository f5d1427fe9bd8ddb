/*
 * Handles the changePortal script call: it reads portalId from the request, then on the main
 * thread asks the host's PortalListListener, taken from the constructor arguments, to switch to
 * that portal, and resolves the response with no data.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 切换门户
 */
public class ChangePortalOperation extends BaseOperation {

    public ChangePortalOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        // The response is marked pending first so that it stays open until the main-thread
        // runnable resolves it.
        response.setPending(true);
        final PortalListListener listener = (PortalListListener) getImplFromArgs(PortalListListener.class);
        if (listener == null) {
            throw new IllegalArgumentException(ResourceUtils.getFormattedString(R.string.not_support_use, "changePortal"));
        }
        JSONObject params = request.getParams();
        // optString gives an empty string when portalId is absent, and that value is passed on
        // unchanged.
        final String portalId = params.optString("portalId");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.switchPortal(portalId);
                response.resolve(null);
            }
        });
    }
}
