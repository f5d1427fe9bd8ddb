/*
 * Drives page navigation on a PageHost according to GoBackData.type: 0 stops loading, 1 moves one
 * step through goBackOrForward, and 2 reloads. All work runs in a post to mUiHandler. A missing
 * PageHost fails with an empty message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageHost;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.nav.GoBackData;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;

public class CloudOfficeNavigateOperation extends DataOperation<GoBackData, PageHost> {
    @Override
    protected void handle(final GoBackData goBackData, final PageHost pageHost) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pageHost != null) {
                    switch (goBackData.type) {
                        case 0:
                            pageHost.stopLoading();
                            callbackSuccess(null);
                            break;
                        case 1:
                            // The step is taken only when canGoBackOrForward(1) allows it;
                            // otherwise the page gets a failure with an empty message.
                            if (pageHost.canGoBackOrForward(1)) {
                                pageHost.goBackOrForward(1);
                                callbackSuccess(null);
                            } else {
                                onFail("");
                            }
                            break;
                        case 2:
                            pageHost.reload();
                            callbackSuccess(null);
                            break;
                    }
                } else {
                    onFail("");
                }
            }
        });
    }
}
