package com.galvonex.meeting.live.busi.ing.helper.b;

import com.galvonex.meeting.av.start.MeetingStarter;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * Gets a live ready: logs in and enters the room as MeetingStarter does, and holds the invitation
 * id of the group the live is pushed to, which an update replaces.
 */
public abstract class LiveReadyHelper extends MeetingStarter {

    private String invitationId;

    protected LiveReadyHelper(LiveCtoModel ctoModel) {
        super(ctoModel);
        invitationId = ctoModel.getInvitationId();
    }

    /**
     * @param invitationId     the group the live is pushed to
     * @param delayTimeByMills how long the creator waits before pushing it
     */
    public void update(String invitationId, long delayTimeByMills) {
        this.invitationId = invitationId;
    }

    @Override
    protected String getInvitationId() {
        return invitationId;
    }

    /**
     * Called when the live screen goes away; the base holds nothing to release, subclasses stop
     * their timers here.
     */
    public void destroy() {
    }
}
