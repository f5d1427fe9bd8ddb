/*
 * Passes the page's "uri" to CloudRouter and reports whether navigation succeeded. Missing params
 * or a missing "uri" key fail at once with the js_bridge_2 string. Otherwise navigation starts on
 * the main thread, and the router callback either resolves with null or fails with an empty
 * message.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouterCallback;

public class CommonRouteOperation extends BaseOperation {

    public CommonRouteOperation(Activity activity, Object... args) {
        super(activity, args);

    }

    @Override
    public void dispose(final JsRequest request, JsResponse response) throws Exception {
        mResp.setPending(true);
        // Only the key's presence is checked, so an empty "uri" value is still passed to the
        // router.
        if(request.getParams()==null||!request.getParams().has("uri")){
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CloudRouter.navigate(mActivity,request.getParams().optString("uri",""))
                        .start(new RouterCallback() {
                            @Override
                            public void onCallback(boolean isSuccess, Object result) {
                                // Success resolves with null data, so the page gets no result
                                // object.
                                if(isSuccess){
                                    mResp.resolve(null);
                                }else{
                                    mResp.onFail("");
                                }
                            }
                        });
            }
        });
    }
}
