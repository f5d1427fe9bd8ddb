/*
 * Turns a meeting response into either a ready meeting or a refusal shown to the user. onSuccess
 * passes the model to handleSuccess, which first runs the base success handling. It then toasts
 * and stops on a null model or a missing sdk. It calls onMeetingReady only when both the provider
 * and the meeting type are supported, and otherwise shows a single-button dialog on the activity.
 * Two hooks, both false by default, can suppress the error toast for three specific codes.
 */
package com.zennoria.meeting.app.request;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.AppContext;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.sdk.basis.manager.MeetingProviderManager;

public abstract class MeetingCallback extends ToastResponseCallback<MeetingCtoModel> {
    private boolean isCreate;
    /**
     * When this is null or finishing, an unsupported meeting ends with neither a dialog nor
     * onMeetingReady.
     */
    private FragmentActivity activity;

    public boolean shouldRetryNotFound() {
        return false;
    }

    public boolean shouldRetryConflict() {
        return false;
    }

    public MeetingCallback(boolean isCreate, FragmentActivity activity) {
        this.isCreate = isCreate;
        this.activity = activity;
    }

    @Override
    protected void onSuccess(MeetingCtoModel meetingCtoModel) {
        handleSuccess(meetingCtoModel);
    }

    /**
     * Final, so a subclass that overrides onSuccess can call it and still keep every check. The
     * two null checks must come before getSdk().getProviderType().
     */
    protected final void handleSuccess(MeetingCtoModel meetingCtoModel) {
        super.onSuccess(meetingCtoModel);
        if (meetingCtoModel == null) {
            SafeToast.showShortToast(AppContext.getApplication(), "MeetingCtoModel is null");
            return;
        }
        if (meetingCtoModel.getSdk() == null) {
            SafeToast.showShortToast(AppContext.getApplication(), "MeetingCtoModel sdk is null");
            return;
        }
        boolean isSupported = MeetingProviderManager.getInstance().isProviderSupported(meetingCtoModel.getSdk().getProviderType());
        boolean isMeetingSupported = meetingCtoModel.isSupportMeetingType();
        if (isSupported && isMeetingSupported) {
            // Stamped just before onMeetingReady, so the subclass sees the time the response was
            // accepted.
            meetingCtoModel.setRequestTime(System.currentTimeMillis());
            onMeetingReady(meetingCtoModel);
        } else {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String msg = ResourceUtils.getStringWithResIds(
                    R2.string.meeting_format_no_support_with,
                    isCreate ? R2.string.meeting_format_create : R2.string.meeting_format_join,
                    meetingCtoModel.getMeetingTypeResId()
            );
            new MeetingDialogFragment.Builder()
                    .setTitle(msg)
                    .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                    .create()
                    .show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
        }
    }

    public abstract void onMeetingReady(MeetingCtoModel meetingCtoModel);

    @Override
    public boolean shouldSuppressToast(NetworkException exception) {
        // 特定错误码先交由子类处理
        if (exception.getErrorCode() == 40402) {
            // A true hook short-circuits, so the base check is never called and the toast is
            // suppressed.
            if (shouldRetryNotFound() || super.shouldSuppressToast(exception)) {
                return true;
            }
            return false;
        } else if (exception.getErrorCode() == 40900 || exception.getErrorCode() == 6000010) {
            if (shouldRetryConflict() || super.shouldSuppressToast(exception)) {
                return true;
            }
            return false;
        }
        return super.shouldSuppressToast(exception);
    }
}
