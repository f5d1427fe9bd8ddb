/*
 * Reports the state of a given meeting id to a registered listener as an integer code.
 */
package com.galvonex.meeting.common.callstate;

public interface MeetingStateProvider {

    /**
     * 注册meeting状态监听
     */
    void registerStateListener(String meetingId, StateListener listener);

    interface StateListener {

        /**
         * 当前会议的状态
         */
        void onState(int state);
    }
}
