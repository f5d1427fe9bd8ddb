/*
 * A bridge operation that accepts any request and does nothing: dispose neither reads the request
 * nor sets anything on the response.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

public class EmptyOperation extends BaseOperation {

    public EmptyOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
    }
}
