/*
 * Base class for operations that a web page's script bridge invokes: a subclass implements
 * dispose, which reads a parsed JsRequest and fills in a JsResponse. The four-argument handle
 * builds both objects from the raw parameter string and callback identifiers, registers the
 * operation with the result model when one is set, and calls dispose. Afterwards it sends the
 * answer through BridgeDispatcher unless the response was marked pending, in which case the
 * subclass must send it later itself. setWebView and setResultModel must be called before that
 * handle, because the response and the dispatch read those fields when it runs.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.IntentListenerDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.AppLogger;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;

/**
 * @description: JS操作基类
 */
public abstract class BaseOperation {
    private static final String TAG = "BaseJsOperation";
    /**
     * mReq and mResp are replaced on every handle call, so callbacks a subclass registers read the
     * request and response of the latest call.
     */
    protected Activity mActivity;
    protected JsRequest mReq;
    protected JsResponse mResp;
    /**
     * 一部分功能需要在Activity所继承的反馈监听器，故需要将外部传入的类保存下来
     */
    private Object[] mCallbacks;
    /**
     * 一部分功能需要使用到WebView
     */
    private BridgeWebView mWebView;
    /**
     * 一部分功能需要通过Activity的onActivityResult来传递相关数据
     */
    private BridgeRequest mResultModel;
    /**
     * 广播监听相关
     */
    private IntentListenerDispatcher mJsBroadcastModel;
    /**
     * 保存主线程的Handler，方便在异步线程中进行UI操作;
     * 同时注意避免异步操作时间太长，而Activity生命周期结束，此处不帮你处理，需要自己小心留意
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    public BaseOperation(Activity ctx, Object... callbacks) {
        mActivity = ctx;
        mCallbacks = callbacks;
    }

    public abstract void dispose(JsRequest req, JsResponse resp) throws Exception;

    /**
     * 根据类型获取外部可能传递过来的实现类
     */
    public <T> T getImplFromArgs(Class cls) throws IllegalArgumentException {
        if (mCallbacks != null && cls != null) {
            for (Object obj : mCallbacks) {
                if (obj != null && cls.isInstance(obj)) {
                    return (T) obj;
                }
            }
            if (mActivity != null && cls.isInstance(mActivity)) {
                return (T) mActivity;
            }
        }

        return null;
    }

    /**
     * 处理JS工具
     */
    public void handle(JsRequest req, JsResponse resp) throws Exception {
        // This overload only stores the pair and runs dispose: it sends nothing and registers no
        // listener, so the caller owns delivery of the response.
        mReq = req;
        mResp = resp;
        dispose(mReq, mResp);
    }

    /**
     * 归口管理
     *
     * @param paramStr     参数
     * @param functionName 回调函数 要js的回调函数对应
     * @param callbackId   回调ID
     */
    public void handle(String paramStr, String functionName, String callbackId, boolean isPersiste) {
        // The response captures mWebView and mResultModel as they are now, so the setters have to
        // be called before this method.
        mResp = new JsResponse(mWebView);
        mResp.setCallbackId(callbackId);
        mResp.setResultModel(mResultModel);
        mResp.setOperation(this);
        mResp.setFunctionName(functionName);
        mResp.setPersistent(isPersiste);
        boolean needRemoveListener = false;
        mReq = new JsRequest();
        try {
            mReq.parse(paramStr);
        } catch (Exception e) {
            // A persistent call that fails to parse still goes on to dispose with whatever the
            // request holds; a one-shot call is answered with the parse error at once.
            if (!isPersiste) {
                mResp.fail(e.getMessage());
                mResp.sendNow();
                return;
            }
        }

        // An operation that implements ActivityResultListener is added so onActivityResult data
        // reaches it; the finally block removes it once the answer is complete.
        needRemoveListener = this instanceof ActivityResultListener;
        if (needRemoveListener && mResultModel != null) {
            mResultModel.addListener((ActivityResultListener) this);
        }

        if (mResultModel != null) {
            // kept until its answer is sent, since the models that it waits on hold it only weakly
            mResultModel.keepPending(this);
        }
        // Set by the catch so the finally block does not send a second answer for the same
        // callback.
        boolean errorSent = false;
        try {
            dispose(mReq, mResp);
        } catch (Exception e) {
            AppLogger.error(TAG, "dispose " + e.getMessage());
            if (isPersiste) {
                // Persistent and one-shot callbacks use different dispatch methods; either way the
                // error body is built with success false and code "1".
                BridgeDispatcher.getInstance().sendPersistentCallback(mWebView, functionName, callbackId,
                        JsResponse.buildResponse(false, e.getMessage(), "1", null));
            } else {
                BridgeDispatcher.getInstance().sendCallback(mWebView, functionName, callbackId,
                        JsResponse.buildResponse(false, e.getMessage(), "1", null), true);
            }
            errorSent = true;
        } finally {
            // While the response is still pending and no error was sent, the listener and the
            // pending registration stay in place so a later sendNow from the subclass can still be
            // delivered.
            if (!mResp.isPending() || errorSent) {
                if (mResultModel != null && needRemoveListener) {
                    mResultModel.removeListener((ActivityResultListener) this);
                }
                if (mResultModel != null) {
                    mResultModel.releasePending(this);
                }
                // After an error, its answer has already been sent from the catch above.
                if (!errorSent && isPersiste) {
                    // Sends with the callback id read from the parsed request rather than the
                    // callbackId argument.
                    BridgeDispatcher.getInstance().sendPersistentCallback(mWebView, functionName, mReq.getCallbackId(),
                            mResp.toJsonString());
                } else if (!errorSent) {
                    BridgeDispatcher.getInstance().sendCallback(mWebView, functionName, mReq.getCallbackId(),
                            mResp.toJsonString(), false);
                }
            }
        }
    }

    protected void runOnMainThread(Runnable run) {
        mUiHandler.post(run);
    }

    protected void runOnMainThreadDelayed(Runnable run, long ms) {
        mUiHandler.postDelayed(run, ms);
    }

    /**
     * Returns null after logging when the text is not valid JSON for clsOfT; the declared
     * JsonSyntaxException is caught here, so callers must check for null instead.
     */
    public <T> T fromJson(String paramJson, Class<T> clsOfT) throws JsonSyntaxException {
        T t = null;
        try {
            Gson g = GsonProvider.getGsonSerializeNulls();
            t = g.fromJson(paramJson, clsOfT);
        } catch (JsonSyntaxException e) {
            AppLogger.error(TAG, "解析参数异常");
        }

        return t;
    }

    public BridgeWebView getWebView() {
        return mWebView;
    }

    public BridgeRequest getResultModel() {
        return mResultModel;
    }

    public IntentListenerDispatcher getJsBroadcastModel() {
        return mJsBroadcastModel;
    }

    public void setWebView(BridgeWebView webView) {
        mWebView = webView;
    }

    public void setResultModel(BridgeRequest resultModel) {
        mResultModel = resultModel;
    }

    public void setJsBroadcastModel(IntentListenerDispatcher jsBroadcastModel) {
        mJsBroadcastModel = jsBroadcastModel;
    }

    /**
     * Needs mResp from a prior handle call; answers at once with success false, error code 100 and
     * the activity's no-permission text.
     */
    protected void setNoPermissionResult() {
        mResp.setSuccess(false);
        mResp.setErrorCode(100);
        mResp.setError(mActivity.getString(R.string.no_permission));
        mResp.sendNow();
    }
}
