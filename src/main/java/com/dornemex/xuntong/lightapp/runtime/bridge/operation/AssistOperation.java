/*
 * Answers a bridge request by asking a SchemeChecker, obtained through getImplFromArgs, whether
 * the "scheme" parameter is supported: the response resolves with no data when it is, and fails
 * with an empty message when it is not. With no params or no checker, dispose returns before
 * marking the response pending and sends nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONException;

public class AssistOperation extends BaseOperation {

    public AssistOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    public void dispose(final JsRequest request, final JsResponse resp) throws Exception {
        if (request.getParams() == null) {
            return;
        }
        final AssistOperation.SchemeChecker checker = getImplFromArgs(AssistOperation.SchemeChecker.class);
        if (checker == null) {
            return;
        }
        resp.setPending(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String scheme = null;
                try {
                    // getString throws when the key is missing or cannot be read as a string; the
                    // exception is only printed, so the checker then receives null.
                    scheme = request.getParams().getString("scheme");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (checker.isSupportedScheme(scheme)) {
                    resp.resolve(null);
                } else {
                    resp.onFail("");
                }
            }
        });
    }

    public interface SchemeChecker {

        boolean isSupportedScheme(String scheme);
    }
}
