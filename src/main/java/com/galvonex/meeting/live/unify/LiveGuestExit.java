/*
 * Handles leaving and re-entering a live room as a viewer. Both paths first hide the floating
 * ball. Finishing then runs the shared teardown in LiveMeetingExit, and entering reopens the
 * suspended live screen.
 */
package com.galvonex.meeting.live.unify;

import android.content.Context;

import com.galvonex.meeting.common.room.MeetingRoom.MeetingOperationCallback;
import com.galvonex.meeting.live.busi.ing.control.FloatBallManager;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

public class LiveGuestExit extends LiveMeetingExit {

    public LiveGuestExit(LiveCtoModel model) {
        super(model);
    }

    @Override
    public void setFinishListener(MeetingOperationCallback callback) {
        // Hidden before super, so the ball is already gone when the teardown runs and the callback
        // fires.
        FloatBallManager.getInstance().hide();
        super.setFinishListener(callback);
    }

    @Override
    public void enterRoom(Context context) {
        FloatBallManager.getInstance().hide();
        //恢复直播页面
        LiveActivity.startFromSuspended(context);
    }

}
