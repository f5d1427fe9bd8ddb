/*
 * Shows a floating call ball overlay while a call session exists and reopens the call screen when
 * it is tapped. show first tears down any previous ball, then builds the window and its controller
 * and sets the label to a waiting message or the current call duration. updateRecordTime later
 * refreshes that label, and dismiss destroys both window and controller. One lazily created
 * instance holds this state.
 */
package com.oppo.video.callfloat;

import android.app.PendingIntent;
import android.content.Intent;
import android.widget.TextView;

import com.melvenix.android.util.SafeToast;
import com.meeting.res.R;
import com.oppo.video.ui.SingleChatActivity;
import com.oppo.video.util.VideoCallHelper;
import com.galvonex.common.AppContext;
import com.galvonex.common.floatwindow.FloatWindow;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.foreground.ForegroundChecker;
import com.zennoria.meeting.app.floatball.FloatBall;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;

public class FloatBallHelper {
    private static FloatBallHelper instance;
    private FloatWindow floatBall;
    private FloatBall ballController;
    private boolean shown;
    private static final String TAG = "a";
    private MeetingCtoModel meetingModel;
    private TextView timeView;

    public static FloatBallHelper getInstance() {
        if (instance == null) {
            instance = new FloatBallHelper();
        }
        return instance;
    }

    public void show(MeetingCtoModel model) {
        // Clearing the old ball first means a rejected show call below leaves no ball on screen.
        dismiss();
        Logger2.debug("startActivity#isOver:" + VideoCallHelper.getInstance().isCallSessionIdEmpty());
        if (VideoCallHelper.getInstance().isCallSessionIdEmpty()) {
            return;
        }
        if (model == null) {
            return;
        }
        // Kept for updateRecordTime, which reads it only after shown is true, so it is non-null
        // there.
        meetingModel = model;
        Logger2.debug("startActivity#11113333");
        floatBall = new FloatWindow.FloatWindowBuilder(AppContext.getApplication(), R.layout.call_float_ball).build();
        ballController = new FloatBall(floatBall);
        // The click handler captures this call's model, not the field, so a tap opens the call it
        // was shown for.
        ballController.setClickListener(() -> openCallScreen(model)).attach();
        floatBall.show();

        timeView = (TextView) floatBall.getView().findViewById(R.id.meeting_float_ball_tv_time);
        if (model.isPhoneMeeting() && VideoCallHelper.getInstance().isWaitingState()) {
            timeView.setText(R.string.meeting_phone_float_waiting);
        } else {
            timeView.setText(VideoCallHelper.getInstance().getCallDuration());
        }
        shown = true;
    }

    private static void openCallScreen(MeetingCtoModel model) {
        if (!ForegroundChecker.isBackgroundAllowed()) {
            SafeToast.showShortToast(AppContext.getApplication(), R.string.meeting_permission_background_open);
            return;
        }
        // A tap after the call has ended, when neither calling nor waiting, does nothing.
        if (!VideoCallHelper.getInstance().isCalling() && !VideoCallHelper.getInstance().isWaitingState()) {
            return;
        }
        Intent activityIntent = new Intent(AppContext.getApplication(), SingleChatActivity.class);
        // NEW_TASK is required because the start comes from the application context; SINGLE_TOP
        // reuses the chat screen if it is already on top.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("org.oppo.ortc.CALL", model);
        activityIntent.putExtra("org.oppo.ortc.WELCOME", true);
        PendingIntent intent = PendingIntent.getActivity(AppContext.getApplication(), 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public void updateRecordTime(String time) {
        Logger2.debug(TAG, "dragBallHelper setRecordTime : " + time + ",isShow:" + shown);
        if (!shown) {
            return;
        }
        // Non-phone meetings keep the duration text set in show and ignore these updates.
        if (!meetingModel.isPhoneMeeting()) {
            return;
        }
        if (MeetingManager.getInstance().isRinging()) {
            return;
        }
        timeView.setText(time);
    }

    // Intentionally does nothing.
    public void setSwitchEnabled(boolean enabled) {
    }

    public void dismiss() {
        // The flag makes repeated dismiss calls harmless and keeps the null window and controller
        // from being touched before the first show.
        if (shown) {
            floatBall.destroy();
            ballController.release();
            shown = false;
        }
    }
}
