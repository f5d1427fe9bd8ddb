/*
 * Asks the ReloadProvider taken from the constructor args to reset its viewport on the main
 * thread.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ReloadProvider;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

/**
 * 主线程, 交给容器执行reload.
 * <p/>
 * {@link ReloadProvider}
 */
public class MainThreadReloadOperation extends BaseOperation {

    public MainThreadReloadOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        final ReloadProvider reloadProvider = (ReloadProvider) getImplFromArgs(ReloadProvider.class);
        if (reloadProvider == null) {
            // This is java.lang.IllegalArgumentException, thrown synchronously from dispose when
            // no ReloadProvider was supplied.
            throw new IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        // dispose returns right after posting, so onViewportReset runs later on the main thread
        // and its outcome is not reported through the response here.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                reloadProvider.onViewportReset();
            }
        });
    }
}
