/*
 * A response callback that shows the error message as a short toast on failure unless suppressed.
 * It calls onFinish after both success and failure, so subclasses get one completion hook.
 */
package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import com.melvenix.android.util.SafeToast;
import com.galvonex.common.AppContext;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

public class ToastResponseCallback<T> extends Response.ResponseCallback<T> {

    private boolean suppressToast = false;

    public ToastResponseCallback() {

    }

    public ToastResponseCallback(boolean suppressToast) {
        this.suppressToast = suppressToast;
    }

    @Override
    protected void onSuccess(T t) {
        onFinish();
    }

    @Override
    protected void onFail(NetworkException t) {
        // An empty error message never shows a toast, even when not suppressed.
        if (!shouldSuppressToast(t) && !TextUtils.isEmpty(t.getErrorMessage())) {
            SafeToast.showShortToast(AppContext.getApplication(), t.getErrorMessage());
        }
        onFinish();
    }

    /**
     * Subclasses can override this to decide per error. The base version ignores the exception and
     * returns the constructor flag.
     */
    public boolean shouldSuppressToast(NetworkException t) {
        return suppressToast;
    }

    public void onFinish() {

    }
}
