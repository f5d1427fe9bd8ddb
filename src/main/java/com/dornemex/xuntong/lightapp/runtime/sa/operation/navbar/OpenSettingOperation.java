/*
 * Opens the general settings screen from a web page call and then reports success to the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.navbar;

import android.app.Activity;

import com.melvenix.android.ui.activity.GeneralSettingActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;

public class OpenSettingOperation extends BaseOperation {
    public OpenSettingOperation(Activity activity, Object... input) {
        super(activity, input);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse response) throws Exception {
        // Marking the response pending signals that the reply comes later, from the runnable
        // below, via sendNow.
        response.setPending(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The activity is started on the main thread; success is set and sent only after
                // the start call.
                ActivityIntentTools.startActivity(mActivity, GeneralSettingActivity.class);
                response.setSuccess(true);
                response.sendNow();
            }
        });
    }
}
