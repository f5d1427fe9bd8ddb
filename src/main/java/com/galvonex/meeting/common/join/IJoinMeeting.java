package com.galvonex.meeting.common.join;

import androidx.fragment.app.FragmentActivity;

/**
 * Joins a meeting by its id; the extra arguments start with the name shown while joining.
 */
public interface IJoinMeeting {

    /**
     * Where the join was started from.
     */
    enum FromType {
        CALLING, BANNER, LIST, MSG, OTHER
    }

    void joinMeeting(FragmentActivity activity, String meetingId, FromType type, String... args);
}
