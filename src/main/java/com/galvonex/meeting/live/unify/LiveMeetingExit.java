/*
 * Shared leave logic for a live room, keyed on the room id of the given model. setFinishListener
 * performs the whole exit in one call. It registers the callback, clears the live cache,
 * broadcasts an empty room state and destroys the AV manager. It then destroys the room on the
 * server if the current user created it, or quits the room otherwise. Finally it calls the
 * callback.
 */
package com.galvonex.meeting.live.unify;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.av.callback.AvEmptyState;
import com.galvonex.meeting.av.helper.CommandSender;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.common.room.AbsMeetingOperation;
import com.galvonex.meeting.common.room.MeetingRoom.MeetingOperationCallback;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * Description：直播退出
 */
public abstract class LiveMeetingExit extends AbsMeetingOperation {
    private LiveCtoModel liveCtoModel;

    public LiveMeetingExit(LiveCtoModel liveCtoModel) {
        // Reads the room id before storing the model, so a null model throws here.
        super(liveCtoModel.getYzjRoomId());
        this.liveCtoModel = liveCtoModel;
    }

    /**
     * 是否主播
     */
    public boolean isCreator() {
        // Decided by the model's creator uid, so destroy versus quit does not depend on which
        // subclass was built.
        return Me.get().isCurrentMe(liveCtoModel.getCreatorUid());
    }

    @Override
    public void setFinishListener(MeetingOperationCallback callback) {
        super.setFinishListener(callback);
        LiveCacheHelper.getInstance().clear();
        // Local teardown runs before the server request, so the cache and AV state are already
        // gone whichever request follows.
        CommandSender.sendRoomInfo(new AvEmptyState());
        MeetingAvManager.getInstance().destroy();
        //结束
        if (isCreator()) {
            LiveRoomRequests.destroyRoom(getRoomId());
        } else {
            LiveRoomRequests.quitRoom(getRoomId());
        }
        // No result of destroyRoom or quitRoom is passed in, so onFinish does not reflect the
        // outcome of the server request.
        callback.onFinish();
    }
}
