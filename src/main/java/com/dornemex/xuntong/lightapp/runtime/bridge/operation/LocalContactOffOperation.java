/*
 * Answers every JS call routed to it with an immediate failure carrying a fixed string resource,
 * and does nothing with any activity result it is offered.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;

public class LocalContactOffOperation
        extends BaseOperation
        implements ActivityResultListener {

    public LocalContactOffOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        // The response is marked pending first and then failed in the same call, with the string
        // resource as the message.
        resp.setPending(true);
        resp.onFail(ResourceUtils.getString(R.string.tip_local_contact_js_api_off));
    }

    @Override
    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Returns false for every request code without looking at the intent.
        return false;
    }
}
