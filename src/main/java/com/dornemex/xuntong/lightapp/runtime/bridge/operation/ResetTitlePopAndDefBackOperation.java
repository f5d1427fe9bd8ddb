/*
 * Handles a bridge request by refreshing the page menu through a PageReadyState obtained with
 * getImplFromArgs; the refresh is posted to the main thread and the request parameters are not
 * read.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageReadyState;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

public class ResetTitlePopAndDefBackOperation extends BaseOperation {

    public ResetTitlePopAndDefBackOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse resp) throws Exception {
        final PageReadyState pageReadyState = getImplFromArgs(PageReadyState.class);
        if (pageReadyState == null) {
            // Without a PageReadyState the call is rejected by throwing the bridge's own
            // IllegalArgumentException with a localized message, instead of answering the
            // response.
            throw new IllegalArgumentException(ResourceUtils.getStringById(R.string.not_support_use_by_i_webview_titlebar));
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                pageReadyState.refreshMenu();
            }
        });
    }
}
