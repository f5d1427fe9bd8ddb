package com.galvonex.live.message.center;

import com.galvonex.meeting.facade.MeetingFacade;

/**
 * Entry point for live-stream messages that arrive through the push channel. Each message, usually
 * a JSON string, is handed on unparsed to the meeting, whose dispatcher shows the live comments.
 */
public final class LiveMessageCenter {

    private LiveMessageCenter() {
    }

    public static void handleLiveMsg(String liveMsg) {
        MeetingFacade.sendMeetingEvent(liveMsg);
    }
}
