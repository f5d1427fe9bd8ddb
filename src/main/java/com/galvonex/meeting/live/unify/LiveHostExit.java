/*
 * Handles leaving and re-entering a live room as the host. Finishing hides the host panel before
 * the shared teardown in LiveMeetingExit. Entering only re-shows the panel's dialog if it was
 * showing, and opens no activity.
 */
package com.galvonex.meeting.live.unify;

import android.content.Context;

import com.galvonex.meeting.common.room.MeetingRoom.MeetingOperationCallback;
import com.galvonex.meeting.live.busi.ing.control.LiveHostPanel;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

public class LiveHostExit extends LiveMeetingExit {

    public LiveHostExit(LiveCtoModel model) {
        super(model);
    }

    @Override
    public void setFinishListener(MeetingOperationCallback callback) {
        // Hidden before super, so the panel is gone when the shared teardown runs and the callback
        // fires.
        LiveHostPanel.getInstance().hide();
        super.setFinishListener(callback);
    }

    @Override
    public void enterRoom(Context context) {
        LiveHostPanel.getInstance().showDialogIfShowing();
    }

}
