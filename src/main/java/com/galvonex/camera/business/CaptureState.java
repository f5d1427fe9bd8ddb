package com.galvonex.camera.business;

/**
 * What the capture screen is doing: previewing for a photo or recording a video.
 */
public enum CaptureState {
    shoot_preview, makeVideo
}
