package com.galvonex.meeting.common.task;

import android.content.Intent;

/**
 * A delayed task that holds the screen a pending call opens; MeetingJoinManager runs it when its
 * time is up, or opens its intent when the app comes to the front first.
 */
public class IntentTask implements Runnable {
    private final Intent intent;

    public IntentTask(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public void run() {
    }
}
