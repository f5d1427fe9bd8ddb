/*
 * Room controller for the active call, bound to the room id that MeetingManager holds when the
 * controller is constructed.
 */
package com.zennoria.meeting.app.unify;

import android.content.Context;

import com.galvonex.meeting.common.room.AbsRoomController;
import com.galvonex.meeting.common.room.IRoomController;
import com.zennoria.meeting.app.floatball.FloatBallManager;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.ui.MeetingActivity;

/**
 * Description：语音通话控制类
 */
public class CallRoomController extends AbsRoomController {

    public CallRoomController() {
        // The room id is read once here, so a later room change in MeetingManager does not reach
        // this controller.
        super(MeetingManager.getInstance().getRoomId());
    }

    @Override
    public void onLeave(IRoomController.LeaveCallback callback) {
        // Before the base leave logic runs, the float ball is dismissed and the local meeting
        // state is torn down with the local-leave-only flag set.
        FloatBallManager.getInstance().dismiss();
        MeetingManager.getInstance().setLocalLeaveOnly(true).destroy();
        // 调用父类离开逻辑
        super.onLeave(callback);
    }

    @Override
    public void openMeetingActivity(Context context) {
        MeetingActivity.launch(context);
    }
}
