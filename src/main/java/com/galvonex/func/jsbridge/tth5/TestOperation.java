/*
 * Bridge operation whose dispose is empty: it neither marks the response pending nor sends any
 * result to the page.
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;

/**
 * 测试类
 */
public class TestOperation extends BaseOperation {
    public TestOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
    }

}
