/*
 * Applies a navigation bar style requested from JavaScript by handing the style value to the
 * host's NavStyleCallback on the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ChangeNavBarStyleJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.NavStyleCallback;

public class ChangeNavStyleOperation extends
        DataOperation<ChangeNavBarStyleJsData, NavStyleCallback> {

    @Override
    protected void handle(final ChangeNavBarStyleJsData data, final NavStyleCallback callback) {
        // Without a callback to apply the style or data to read it from, the request is dropped
        // and nothing is posted.
        if (null == callback || null == data) {
            return;
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.setStyle(data.getStyle());
            }
        });
    }

}
