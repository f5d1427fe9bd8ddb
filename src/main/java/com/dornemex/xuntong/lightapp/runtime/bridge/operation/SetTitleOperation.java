/*
 * Sets the page's top title from the request's title field through a PageReadyState found in the
 * constructor arguments. The lookup happens on the calling thread and throws if none was supplied.
 * The title change and the reply to the page run later on the main thread through the ADH5Result
 * helpers.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageReadyState;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONException;

public class SetTitleOperation extends BaseOperation {
    public SetTitleOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final JsRequest request, JsResponse response) throws Exception {
        final PageReadyState titleBar = getImplFromArgs(PageReadyState.class);
        if (titleBar == null)
            throw new IllegalArgumentException(ResourceUtils.getStringById(R.string.not_support_use_by_i_webview_titlebar));
        // Marks the reply as coming later, from the Runnable below.
        mResp.setPending(true);
        // Success is sent only after the title is set; a missing "title" sends an error instead.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null getParams() is answered with an error rather than thrown on the main
                    // thread.
                    if (request.getParams() == null) {
                        ADH5Result.sendErrorResultToH5(mResp);
                        return;
                    }
                    // getString, unlike optString, throws JSONException for a missing key; that
                    // exception sends the error reply below.
                    String document = request.getParams().getString("title");
                    titleBar.setTopTitle(document);
                    ADH5Result.sendSuccessResultToH5(mResp);
                } catch (JSONException e) {
                    ADH5Result.sendErrorResultToH5(mResp);

                }
            }
        });
    }
}
