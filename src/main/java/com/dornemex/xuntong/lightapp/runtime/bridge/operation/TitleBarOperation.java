/*
 * Configures the title bar from a JS request. Gson maps the request params onto a
 * DefHomeMainTitleBarWrapper, the wrapper is given the response so its click handlers can answer
 * through it, and the wrapper is then handed to the TitleBarProvider. Both PageHost and
 * TitleBarProvider must be present among the constructor args; otherwise dispose throws the
 * bridge's own IllegalArgumentException before anything is sent.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.google.gson.Gson;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageHost;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarProvider;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 设置标题栏
 * <p/>
 * {@link TitleBarProvider}
 */
public class TitleBarOperation extends BaseOperation {

    public TitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        PageHost ireb = (PageHost) getImplFromArgs(PageHost.class);
        if (ireb == null) {
            throw new IllegalArgumentException
                    (mActivity.getString(R.string.not_support_use, "IWebViewOperation"));
        }

        TitleBarProvider titleBarProvider = (TitleBarProvider) getImplFromArgs(TitleBarProvider.class);
        if (titleBarProvider == null) {
            throw new IllegalArgumentException
                    (ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        JSONObject params = req.getParams();

        //同步还是异步? 这很重要, 因为这将决定JsAPI回调是在当期方法结束时被调用还是在其他时候被调用
        resp.setPending(true);

        // Once the provider checks pass, a missing params object fails the pending response
        // instead of throwing.
        if (params == null) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        String rawJson = params.toString();
        Gson gson = new Gson();
        // The JSONObject is turned back into text so Gson can bind fields by name. Keys the
        // wrapper does not declare are ignored.
        DefHomeMainTitleBarWrapper wrapper = gson.fromJson(rawJson, DefHomeMainTitleBarWrapper.class);

        //假装自己是js, resp就是回调
        wrapper.armClickListener(mResp);
        // The wrapper is armed before it is applied, so it already holds the response when the
        // provider receives it. The request itself is then resolved with null data.
        titleBarProvider.applyTitleBarWrapper(wrapper);
        mResp.resolve(null);
    }
}
