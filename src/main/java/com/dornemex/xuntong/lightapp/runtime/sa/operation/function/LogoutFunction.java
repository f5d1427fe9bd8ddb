package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.galvonex.account.portal.AccountManager;

/**
 * 注销登录
 */
public class LogoutFunction extends AppAwareOperation {
    public LogoutFunction(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        // Marked pending, but no code here ever sends a reply.
        resp.setPending(true);

        // Logout runs on the main thread because it works against mActivity.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().logout(mActivity);
            }
        });
    }
}
