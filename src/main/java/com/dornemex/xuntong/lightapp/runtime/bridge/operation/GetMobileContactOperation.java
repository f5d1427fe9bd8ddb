/*
 * Turns down every local contact request. dispose marks the reply pending and fails it at once
 * with the tip_local_contact_js_api_off message, without reading the request.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

public class GetMobileContactOperation extends BaseOperation {

    public GetMobileContactOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        response.setPending(true);

        // The failure is sent through the inherited mResp rather than the response argument.
        mResp.onFail(ResourceUtils.getStringById(R.string.tip_local_contact_js_api_off));
    }

}
