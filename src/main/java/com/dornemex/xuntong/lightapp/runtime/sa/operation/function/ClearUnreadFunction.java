package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ClearPunreadRequest;

/**
 * 清空未读消息
 */

public class ClearUnreadFunction extends AppAwareOperation {
    public ClearUnreadFunction(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setPending(true);

        // The request takes no input from the JS params and clears the unread count.
        ClearPunreadRequest request = new ClearPunreadRequest(new Response.ResponseCallback<ClearPunreadRequest.ClearPunreadResult>() {
            @Override
            protected void onSuccess(ClearPunreadRequest.ClearPunreadResult result) {
               onClearResult(result);
            }

            protected void onClearResult(ClearPunreadRequest.ClearPunreadResult result) {
                // Success resolves with no data; the result body is not returned to the caller.
                resp.resolve(null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the network error message goes to the caller.
                resp.onFail(exception.getErrorMessage());
            }
        });
        NetManager.getInstance().enqueue(request);
    }
}
