/*
 * Runs a NetRequest off the main thread through NetClient.send and hands the filled InviteResult
 * back through a ResultCallback. There are two paths. executeWithCallback uses a plain AsyncTask
 * with no gate and reports onStart, onResult and onFinish. executeWithLoading, which
 * executeWithDialog calls with no loading view, runs a LoadingAsyncTask and asks the static
 * RequestGate both before sending and before delivering. The gate installed by the static block
 * delays type -1 requests instead of sending them, and routes delivery through handleError, which
 * shows a dialog and withholds the callback for error codes -1, 1 and 2. The send, sendRequest,
 * sendWithoutContext and sendAsync overloads only forward to these two paths.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.support.dialog.MessageDialogs;
import com.dornemex.eas.eclite.ui.async.LoadingAsyncTask;
import com.dornemex.eas.eclite.ui.async.LoadingView;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.guide.GuideActivity;

/**
 * The new Eclite request sender
 * <p>
 * For those coupling with UI widgets, the
 * {@link #executeWithDialog(Activity, NetRequest, InviteResult, ResultCallback)}
 * options are more suitable.
 * </p>
 */
public class EcliteRequestSender {

    /**
     * Shared by every executeWithLoading task. The field starts as ALLOW_ALL, but the static block
     * below replaces it during class initialization, so the anonymous gate is the one any caller
     * sees.
     */
    private static RequestGate interceptor = RequestGate.ALLOW_ALL;

    static {
        // The gate is consulted at two points. shouldSend is called from doRequest on the
        // background thread, and shouldDeliver from deliver after the loading task's own
        // post-execute step.
        interceptor = new RequestGate() {
            @Override
            public boolean shouldSend(Activity activity, NetRequest request, InviteResult result) {
                // requests of type -1 are not sent, only delayed
                if (request.getType() == -1) {
                    // The sleep blocks only the task's background thread. The callback gets the
                    // result about two seconds later, with no server response decoded into it.
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Returning false skips NetClient.send, but deliver still runs. handleError
                    // therefore judges whatever error code the result already holds.
                    return false;
                }
                return true;
            }

            @Override
            public boolean shouldDeliver(Activity activity, NetRequest request, InviteResult result) {
                // The callback is reached only when handleError returns true, which means error
                // codes other than -1, 1 and 2. For those three codes a dialog is shown instead
                // and onResult is not called.
                return handleError(activity, result);
            }
        };
    }

    /**
     * Executes the request and callback the result via callbacks, but do not display loading CD
     * <p>
     * Need you call it at current looper thread like the main thread.
     */
    @Deprecated
    public static AsyncTask<NetRequest, Integer, InviteResult> executeWithCallback(
            final NetRequest request,
            final InviteResult result,
            final ResultCallback<InviteResult> callback) {

        // Ungated path. onPreExecute calls onStart on the calling looper thread, the send runs on
        // a pool thread, then onResult and onFinish follow in onPostExecute.
        AsyncTask<NetRequest, Integer, InviteResult> asyncTask = new AsyncTask<NetRequest, Integer, InviteResult>() {
            @Override
            protected InviteResult doInBackground(NetRequest... netRequests) {
                return doRequest(netRequests);
            }

            @Override
            protected void onPostExecute(InviteResult inviteResult) {
                deliver(inviteResult);
            }

            @Override
            protected void onPreExecute() {
                callback.onStart(result);
            }

            /**
             * Deliver the request result.
             */
            protected void deliver(InviteResult result) {
                try {
                    // onFinish sits in finally, so it still runs when onResult throws; the
                    // exception propagates after it.
                    callback.onResult(result);
                } finally {
                    callback.onFinish(result);
                }
            }

            /**
             * Executes the {@code NetRequest} job in the background thread, and returns the
             * result to {@code InviteResult} object.
             *
             * don't display any view here, all views should in a callback as
             * {@link #onPreExecute()} or {@link #onPostExecute(Object)}
             */
            protected InviteResult doRequest(NetRequest... netRequests) {
                // Uses the captured request and result, not the varargs array, and copies the
                // request type onto the result before sending.
                result.setType(request.getType());

                NetClient.send(request, result);
                return result;
            }
        };

        // The shared thread pool lets several such requests be in flight at once instead of
        // queuing behind each other.
        return asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Executes the request and callback the result via callbacks
     * if error raised, display the error in a dialog
     */
    public static AsyncTask<NetRequest, Integer, InviteResult> executeWithDialog(
            final Activity activity,
            final NetRequest request,
            final InviteResult result,
            final ResultCallback<InviteResult> callback) {

        // No loading view is passed. Any error dialog comes from the gate's handleError, not from
        // this method.
        return executeWithLoading(activity, request, result, callback, null);
    }

    /**
     * Same flow as executeWithCallback, but gated: doRequest asks shouldSend before
     * NetClient.send, and deliver asks shouldDeliver before onResult. onStart and onFinish are
     * never called here, and a null callback is tolerated.
     */
    public static AsyncTask<NetRequest, Integer, InviteResult> executeWithLoading(
            final Activity activity,
            final NetRequest request,
            final InviteResult result,
            final ResultCallback<InviteResult> callback,
            LoadingView loadingView) {

        LoadingAsyncTask task = new LoadingAsyncTask(activity, loadingView) {

            @Override
            protected Object doInBackground(Object[] objects) {
                // the raw task hands execute(request) an Object[]: copied into the requests' array type
                return doRequest(java.util.Arrays.copyOf(objects, objects.length, NetRequest[].class));
            }

            @Override
            protected void onPostExecute(Object objRe) {
                deliver((InviteResult) objRe);
            }

            protected void deliver(InviteResult result) {
                // The base task's post-execute step runs first, whatever the gate then decides
                // about the callback.
                super.onPostExecute(result);
                boolean handle = interceptor.shouldDeliver(activity, request, result);

                if (handle) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }

            protected InviteResult doRequest(NetRequest... netRequests) {
                result.setType(request.getType());

                // Called on the background thread, which is why the gate can sleep there.
                boolean send = interceptor.shouldSend(activity, request, result);
                if (send) {
                    NetClient.send(request, result);
                }
                return result;
            }
        };

        // The raw LoadingAsyncTask returned by execute is cast to the typed AsyncTask the callers
        // expect.
        return (AsyncTask<NetRequest, Integer, InviteResult>) task.execute(request);
    }

    /**
     * Sends without a dialog, like executeWithCallback.
     */
    public static AsyncTask<NetRequest, Integer, InviteResult> send(NetRequest request, InviteResult result,
                                                                    ResultCallback<InviteResult> callback) {
        return executeWithCallback(request, result, callback);
    }

    /**
     * sendRequest and sendWithoutContext behave exactly like send without an activity.
     */
    public static AsyncTask<NetRequest, Integer, InviteResult> sendRequest(NetRequest request, InviteResult result,
                                                                           ResultCallback<InviteResult> callback) {
        return executeWithCallback(request, result, callback);
    }

    public static AsyncTask<NetRequest, Integer, InviteResult> sendWithoutContext(NetRequest request, InviteResult result,
                                                                                  ResultCallback<InviteResult> callback) {
        return executeWithCallback(request, result, callback);
    }

    /**
     * Sends through the gate and shows errors in a dialog, like executeWithDialog.
     */
    public static AsyncTask<NetRequest, Integer, InviteResult> send(Activity activity, NetRequest request,
                                                                    InviteResult result, ResultCallback<InviteResult> callback) {
        return executeWithDialog(activity, request, result, callback);
    }

    public static AsyncTask<NetRequest, Integer, InviteResult> sendAsync(Activity activity, NetRequest request,
                                                                         InviteResult result, ResultCallback<InviteResult> callback) {
        return executeWithDialog(activity, request, result, callback);
    }

    /**
     * Returns true only for error codes outside -1, 1 and 2, telling deliver to pass the result
     * on. Codes -1 and 1 fall through to an OK dialog. So does 2 when the result is neither an EMP
     * server message nor a fake message. Code 2 with either flag shows a confirm dialog instead.
     * Every path except the default returns false.
     */
    private static boolean handleError(final Activity activity, InviteResult result) {
        String msg = null;
        switch (result.getErrorCode()) {
            case -1:
            case 1:
                break;
            case 2:
                if (result.isEMPServerMessage() || result.isFakeMessage()) {
                    MessageDialogs.showConfirmDialog(activity, result.getError(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming clears the tokens, then opens the guide screen when no
                            // saved login user name exists, or the login screen otherwise, and
                            // finally calls FoldUtils.finishSelf.
                            UiHelper.clearTokens();

                            if (StringUtils2.isEmpty(EmpAccountManager.getInstance().getString2("login_user_name"))) {
                                GuideActivity.launch(activity, false, false);
                            } else {
                                ActivityIntentTools.openLoginWithExtras(activity);
                            }
                            FoldUtils.finishSelf();
                        }
                    });
                    return false;
                }
                break;
            default:
                return true;
        }

        msg = result.getError();
        // Example: error code 1 with a blank error text shows the request_no_network_1 string; a
        // non-blank text is shown as is.
        MessageDialogs.showOkDialog(activity, StringUtils2.isBlank(msg) ? ResourceUtils.getStringById(R.string.request_no_network_1) : msg);
        return false;
    }
}
