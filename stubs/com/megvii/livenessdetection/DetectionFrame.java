/*
 * Stand-in for the Megvii liveness SDK (com.megvii.livenessdetection): one analysed preview frame.
 */
package com.megvii.livenessdetection;

import com.megvii.livenessdetection.a.b_2;

public class DetectionFrame {
    private final b_2 faceInfo;

    public DetectionFrame(b_2 faceInfo) {
        this.faceInfo = faceInfo;
    }

    /** The face found in the frame, null when there is none. */
    public b_2 aXQ() {
        return faceInfo;
    }
}
