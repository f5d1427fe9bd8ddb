/*
 * Requests device identifiers through MdidSdkHelper and reports a support flag and the OAID to an
 * IdCallback. fetchDeviceIds arms a three-second failure timeout on a main-looper Handler, then
 * starts the SDK with this object as listener. OnSupport cancels that timeout and reports the
 * supplier's result, while two specific init return codes report failure at once. The Handler's
 * queue is the shared state that decides whether a timeout still fires.
 */
package com.galvonex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidFetcher implements IIdentifierListener {

    private static final String TAG = "ad";
    private IdCallback callback;
    /**
     * Bound to the main looper, so the timeout Runnable runs on the UI thread.
     */
    private Handler mHandler;

    OaidFetcher(IdCallback callback) {
        this.callback = callback;
        mHandler = new Handler(Looper.getMainLooper());
    }

    void fetchDeviceIds(Context context) {
        // Clears a timeout left by an earlier call so the new one replaces it.
        mHandler.removeCallbacksAndMessages(null);
        // 三秒内没有收到回调则按失败处理
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyCallback(false, null);
            }
        }, 3000);
        long start = System.currentTimeMillis();
        int ret = initMdidSdk(context);
        long duration = System.currentTimeMillis() - start;
        Log.d(TAG, "getDeviceIdsReflect: " + ret + ",duration =" + duration);
        // These two return codes report failure immediately; any other code leaves the timeout
        // armed until OnSupport runs or three seconds pass.
        if (ret == 1008611
                || ret == 1008612) {
            // 这两种返回值直接回调失败，不再等待三秒
            mHandler.removeCallbacksAndMessages(null);
            notifyCallback(false, null);
            return;
        }
    }


    /**
     * 初始化
     */
    private int initMdidSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        mHandler.removeCallbacksAndMessages(null);
        // A null supplier reports failure with a null OAID.
        if (_supplier == null) {
            notifyCallback(false, null);
            Log.d(TAG, "不支持获取到设备相关标识！");
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        boolean isSupportParam = _supplier.isSupported();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupportParam ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        final String idsStr = builder.toString();
        Log.d(TAG, "获取到设备相关标识：" + idsStr);
        // Passes the supplier's isSupported value, not the isSupport argument.
        notifyCallback(isSupportParam, oaid);
    }

    interface IdCallback {
        void onResult(boolean isSupport, String oaid);
    }


    private void notifyCallback(boolean isSupport, String oaid) {
        // With a null callback, every report is a no-op.
        if (callback != null) {
            callback.onResult(isSupport, oaid);
        }
    }

}
