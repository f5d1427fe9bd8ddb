package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;

public class CloseOperation extends BaseOperation {

    public CloseOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BridgeRequest request,
                        BridgeResponse response) throws Exception {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
