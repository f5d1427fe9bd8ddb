/*
 * Finishes the hosting activity on the main thread when the page asks to close; no response is set
 * here.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

public class CloseOperation extends BaseOperation {

    public CloseOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request,
                        JsResponse response) throws Exception {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
