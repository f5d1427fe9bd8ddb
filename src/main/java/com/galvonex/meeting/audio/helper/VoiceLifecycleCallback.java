/*
 * Base class with empty lifecycle hooks, so subclasses override only the events they handle.
 */
package com.galvonex.meeting.audio.helper;

import android.content.Intent;

public abstract class VoiceLifecycleCallback {
    public void onShown(){

    }
    public void onHidden(){

    }
    public void onDataChanged() {
    }

    public void onActivityResult(int requestcode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onDestroyView() {
    }
}
