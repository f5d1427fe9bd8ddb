/*
 * Reloads the hosting page. Each time dispose runs, it looks up a PageHost among the constructor
 * arguments. If none is found it throws the bridge IllegalArgumentException with a not-supported
 * message; otherwise it posts reload to the main thread. Nothing is set on the response here.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageHost;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

/**
 * 重载WebView。
 * <p>
 * 需要的PageHost实例从构造参数中获取。
 */
public class ReloadWebViewOperation extends BaseOperation {

    /**
     * Assigned on every dispose and read later by the posted Runnable.
     */
    private PageHost webViewOperation;

    public ReloadWebViewOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        webViewOperation = getImplFromArgs(PageHost.class);
        if (webViewOperation == null) {
            throw new IllegalArgumentException(mActivity.getString(
                    R.string.not_support_use, "IWebViewOperation"));
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webViewOperation.reload();
            }
        });
    }

}
