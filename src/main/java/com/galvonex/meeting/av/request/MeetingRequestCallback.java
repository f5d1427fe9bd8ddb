/*
 * Callback for meeting start and join requests. On success it stamps the model's request time and
 * then starts the AV SDK with the reply's app id. Subclasses can hook onModelReceived and opt into
 * retries for two server codes, which also mutes the error toast for them.
 */
package com.galvonex.meeting.av.request;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.model.AbsStartCtoModel;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;

public class MeetingRequestCallback<T extends AbsStartCtoModel> extends ToastResponseCallback<T> {
    @Override
    protected void onSuccess(T result) {
        onModelReceived(result);
    }

    /**
     * Order: the base success handling runs first, then the request time is stamped and the SDK is
     * started. Subclasses that override this should call super to keep those steps.
     */
    protected void onModelReceived(T result) {
        super.onSuccess(result);
        result.setRequestTime(System.currentTimeMillis());
        initSdk(result.getProviderSDKAttrs());
    }

    /**
     * With no SDK attributes in the reply, init runs without an app id.
     */
    public static void initSdk(AbsStartCtoModel.ProviderSDKAttrsBean result) {
        if (result != null) {
            MeetingAvManager.getInstance().init(ResourceUtils.getAppContext(), result.getSdkAppId());
        } else {
            MeetingAvManager.getInstance().init(ResourceUtils.getAppContext());
        }
    }

    @Override
    public boolean shouldSuppressToast(NetworkException exception) {

        // For 40402 and 40900 the toast is suppressed when the subclass asks to retry; otherwise
        // the base class decides.
        if (exception.getErrorCode() == 40402) {
            return shouldRetryOnNotFound() || super.shouldSuppressToast(exception);
        } else if (exception.getErrorCode() == 40900) {
            return shouldRetryOnConflict() || super.shouldSuppressToast(exception);
        } else {
            return super.shouldSuppressToast(exception);
        }
    }

    /**
     * 请求抛出异常时，若服务器返回40402，是否进行重试
     */
    public boolean shouldRetryOnNotFound() {
        return false;
    }

    /**
     * 请求抛出异常时，若服务器返回40900，是否进行重试
     */
    public boolean shouldRetryOnConflict() {
        return false;
    }
}
