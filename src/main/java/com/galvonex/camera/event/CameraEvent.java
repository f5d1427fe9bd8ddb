package com.galvonex.camera.event;

/**
 * Posted on EventBus to the capture screen: 100 close the screen, 101 the navigation bar changed,
 * 102 reset the flash.
 */
public class CameraEvent {
    public final int notifyType;

    public CameraEvent(int notifyType) {
        this.notifyType = notifyType;
    }
}
