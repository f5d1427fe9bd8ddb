package com.galvonex.meeting.common.call;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * An incoming meeting call as the calling screen shows it: who calls, into which room, its colours
 * and texts, and what answering or ignoring it does. It travels to the screen inside the intent.
 */
public interface IMeetingCalling extends Serializable {

    String getAvatar();

    String getName();

    String getDepartment();

    String getTitle();

    int getControlTextColor();

    int getNameColor();

    int getTitleColor();

    int getForeBackground();

    int getRejectTextResId();

    String getYzjRoomId();

    /**
     * @return true when the screen should stay a moment after ignoring the call
     */
    boolean reject(FragmentActivity activity);

    void join(FragmentActivity activity);

    boolean autoClose();
}
