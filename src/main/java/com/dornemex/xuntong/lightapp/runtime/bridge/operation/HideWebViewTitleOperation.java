/*
 * Handles the JS bridge request that hides the page title bar: dispose fetches a PageReadyState
 * from the constructor arguments and then sets that state's title bar to GONE on the main thread.
 * The response object is not written to here.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageReadyState;
import com.alnedex.im.R;

/**
 * 隐藏webview标题bar
 */

public class HideWebViewTitleOperation extends BaseOperation {

    public HideWebViewTitleOperation(Activity act, Object... params) {
        super(act, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        // Requires a PageReadyState among the constructor arguments; without one the request throws
        // and is answered with that error.
        final PageReadyState pageReadyState = getImplFromArgs(PageReadyState.class);
        if (pageReadyState == null) {
            throw new IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }

        // View visibility must be changed on the UI thread, so the hide is posted there instead of
        // running on the bridge's calling thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The title bar is read again inside the runnable; if it is null by then, nothing
                // happens.
                if (pageReadyState.getTitleBar() != null) {
                    pageReadyState.getTitleBar().setVisibility(View.GONE);
                }
            }
        });
    }
}
