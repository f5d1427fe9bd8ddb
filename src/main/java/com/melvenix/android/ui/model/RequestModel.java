/*
 * Runs one NetRequest off the main thread and reports the outcome to the single RequestListener
 * set through setListener, always with the callbackTag given to startRequest. The caller's
 * InviteResult is passed to NetClient.send and returned to onRequestSuccess. requestId keeps the
 * latest task id so cancelRequests can stop it.
 */
package com.melvenix.android.ui.model;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class RequestModel {

    private RequestListener listener;

    private int requestId = 0;
    private int extraRequestId = 0;
    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public interface RequestListener {
        void onRequestSuccess(InviteResult result, Integer callbackTag);

        void onRequestFail(Integer callbackTag);
    }

    /**
     * Cancels only the latest request, because earlier ones lost their ids when requestId was
     * overwritten.
     */
    public void cancelRequests() {
        if (requestId > 0) {
            AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
        }

        if (extraRequestId > 0) {
            AsyncTaskHelper.getInstance().getTaskManager().cancelTask(extraRequestId, true);
        }
    }

    public void startRequest(final NetRequest netRequest, final InviteResult inviteResult, final int callbackTag) {
        // Null input fails at once on the calling thread, and no task is started.
        if (netRequest == null || inviteResult == null) {
            if (listener != null) {
                listener.onRequestFail(callbackTag);
            }
            return;
        }

        // The task input is a fixed 0 that run ignores. The listener's tag comes from the captured
        // callbackTag instead, so success and failure report the same tag.
        requestId = AsyncTaskHelper.runAsync(0, new AsyncTaskHelper.AsyncCallback<Integer>() {

            private InviteResult result = inviteResult;

            @Override
            public void run(Integer in) throws AbsException {
                //执行请求
                executeRequest(in);
            }

            @Override
            public void success(Integer out) {
                //请求成功
                handleSuccess(out);
            }

            @Override
            public void fail(Integer input, AbsException e) {
                //请求失败
                handleError(input, e);
            }

            public void handleSuccess(Integer out) {
                if (listener != null) {
                    listener.onRequestSuccess(result, callbackTag);
                }
            }

            public void executeRequest(Integer in) throws AbsException {
                NetClient.send(netRequest, result);
            }

            public void handleError(Integer input, AbsException e) {
                if (listener != null) {
                    listener.onRequestFail(callbackTag);
                }
            }
        });
    }
}
