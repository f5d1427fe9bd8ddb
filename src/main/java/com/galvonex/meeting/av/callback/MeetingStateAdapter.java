/*
 * Implements all five MeetingStateListener callbacks with empty bodies, so a listener overrides
 * only the ones it needs.
 */
package com.galvonex.meeting.av.callback;

/**
 * 适配器，外部实现，需要什么函数，就约束什么
 */

public class MeetingStateAdapter implements MeetingStateListener {

    @Override
    public void onBegin() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onMuteChanged(boolean mute) {

    }
}
