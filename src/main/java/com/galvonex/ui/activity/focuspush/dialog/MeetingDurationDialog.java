/*
 * Shows a centered dialog with two quick options, meeting and off work, plus a row that opens
 * settings. initViews fills the two detail lines from the stored meeting duration label and the
 * work end time, and updateStatus fills them again the same way. Tapping an option reports a
 * tracking event and asks FocusPushManager to switch the state. A successful reply closes the
 * dialog, stores the returned state and reminder time, and broadcasts whether that state is
 * active; the settings row only forwards the tap to the Listener.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;

/**
 * 免打扰模式选择弹窗
 */
public class MeetingDurationDialog extends abstractFocusPushDialogBase implements View.OnClickListener {
    /**
     * Receives the settings tap; it may be null, and then that tap does nothing.
     */
    private Listener listener;

    private View disturbSettingView;
    private TextView meetingDetailText;
    private TextView offWorkDetailText;

    private View meetingOptView;
    private View workingOptView;

   /**
    * The popup type is always center, so the base class sizes the dialog as a fraction of the
    * screen width instead of docking it at the bottom.
    */
   public  MeetingDurationDialog(Context context, Listener listener) {
        super(context, PopupType.center);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_non_disturb_type;
    }

    @Override
    public void initViews() {
        disturbSettingView = findViewById(R.id.ll_disturb_setting);
        meetingDetailText = findViewById(R.id.tv_meeting_detail);
        offWorkDetailText = findViewById(R.id.tv_off_work_detail);
        meetingOptView = findViewById(R.id.ll_meeting_opt);
        workingOptView = findViewById(R.id.rl_working_opt);

        disturbSettingView.setOnClickListener(this);
        workingOptView.setOnClickListener(this);
        meetingOptView.setOnClickListener(this);
        // This runs last, after every view has been found, because refreshDetailTexts writes into
        // both detail TextViews.
        refreshDetailTexts();
    }

    /**
     * Each string resource is used as a format pattern: the first receives the current meeting
     * duration label, the second the work end time converted for the stored time zone.
     */
    private void refreshDetailTexts() {
        String meetingDurationText = ResourceUtils.getStringById(R.string.focus_push_meeting_duration);
        String workTimeEndText = ResourceUtils.getStringById(R.string.focus_push_working_time);
        String currentDuration = FocusPushUtils.getDurationLabel(FocusPushUtils.getMeetingDuration());
        String workTime = DateUtils.convertTimeOfDay(FocusPushUtils.getCurrentWorkTimeEnd(),
                FocusPushUtils.getTimezone());
        String meetingDurationString = String.format(meetingDurationText, currentDuration);
        String workingTimeString = String.format(workTimeEndText, workTime);
        meetingDetailText.setText(meetingDurationString);
        offWorkDetailText.setText(workingTimeString);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews; a click from any
        // other view is ignored.
        if (v == disturbSettingView) {
            if (listener != null) {
                listener.onSettingClick();
            }
        } else if (v == workingOptView) {
            TrackUtils.reportEvent("clickmore_mutenotification_takeoffwork");
            switchFocusPushType("offwork");
        } else if (v == meetingOptView) {
            TrackUtils.reportEvent("clickmore_mutenotification_meeting");
            switchFocusPushType("meeting");
        }
    }

    /**
     * 在表层手动切换勿扰/免打扰/取消状态
     */
    private void switchFocusPushType(String stateValue) {
        FocusPushManager.getInstance().switchPushFocusState(stateValue, new FocusPushManager.ResultCallback() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception) {
                // A success with no info or an empty state leaves the dialog open and stores
                // nothing, and a failure that carries no exception shows nothing.
                if (success && info != null) {
                    if (!TextUtils.isEmpty(info.getState())) {
                        // The dialog is dismissed before the new state is saved and broadcast.
                        dismiss();
                        FocusPushUtils.saveState(info.getState());
                        FocusPushUtils.saveReminder(info.getTime());
                        boolean isActiveState = FocusPushUtils.isActiveState(info.getState());
                        FocusPushUtils.broadcastStateChange(isActiveState);
                    }
                } else if (exception != null) {
                    SafeToast.showShortToast(mContext, exception.getErrorMessage());
                }
            }
        });
    }


    /**
     * Lets an owner re-read the stored duration and work end time after they change, without
     * recreating the dialog.
     */
    public void updateStatus() {
        refreshDetailTexts();
    }

    public interface Listener {
        void onSettingClick();
    }
}
