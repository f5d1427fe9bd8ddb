/*
 * An immutable event whose only field is a connected flag set in its constructor.
 */
package com.galvonex.meeting.audio.model2;

public class AudioRouteEvent {
    private boolean isConnected;

    public AudioRouteEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
