/*
 * Turns the SDK's success and error callbacks into three hooks. onSuccess runs onComplete and then
 * onFinally. onError runs onFailure and then onFinally, except for one IMSDK code, which takes the
 * success path instead. Both SDK entry points are final, so subclasses override only the hooks,
 * and those default to doing nothing.
 */
package com.galvonex.meeting.av.callback;

import android.text.TextUtils;

import com.galvonex.log.Logger2;

/**
 * 提供状态的抽象实现，使得子类能选择性地覆写所需方法
 * 最后调用finally方法
 * 此类应用在发送指令之后所做的操作
 * 外部实现了该接口，但是又希望该接口处理完成之后，需要做其他操作，也可以实现该接口
 */

public class AvEmptyState implements MeetingCallback {

    private static final String TAG = "a";

    @Override
    public final void onSuccess(Object data) {
        Logger2.debug(TAG, "onSuccess: ");
        onComplete();
        // 结束后必须执行的方法
        onFinally();
    }

    @Override
    public final void onError(String module, int errCode, String errMsg) {
        Logger2.debug(TAG, "onError: ");
        // IMSDK 返回 6011 时按成功处理
        if (errCode == 6011 && TextUtils.equals(module, "IMSDK")) {
            onComplete();
            onFinally();
            return;
        }
        // Every other error reaches onFailure with code 1. The SDK's module and code survive only
        // inside the message text.
        onFailure(1, buildErrorMessage(module, errCode, errMsg));
        // 结束后必须执行的方法
        onFinally();
    }

    /**
     * For example, module X, code 42 and message t give "module=X;errCode=42;errMsg=t".
     */
    private static String buildErrorMessage(String module, int code, String msg) {
        return "module=" + module + ";errCode=" + code + ";errMsg=" + msg;
    }

    /*出现错误回调*/
    @Override
    public void onFailure(int errCode, String errMsg) {

    }

    /*成功时调用，IMSDK的6011错误也按成功处理*/
    @Override
    public void onComplete() {

    }

    /*类似try-finally，不管是onSuccess或者是onError都会调用*/
    @Override
    public void onFinally() {

    }
}
