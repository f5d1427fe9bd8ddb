/*
 * Stand-in for the Megvii liveness SDK (com.megvii.livenessdetection): judges whether a frame's
 * face can be used. Face analysis is Megvii's engine, which is not rebuilt: a frame without a face
 * gives FACE_NOT_FOUND, as every frame does here.
 */
package com.megvii.livenessdetection;

import java.util.ArrayList;
import java.util.List;

public class FaceQualityManager {

    public enum FaceQualityErrorType {
        NONE, FACE_NOT_FOUND, FACE_POS_DEVIATED, FACE_NONINTEGRITY, FACE_TOO_DARK, FACE_TOO_BRIGHT,
        FACE_TOO_SMALL, FACE_TOO_LARGE, FACE_TOO_BLURRY, FACE_OUT_OF_RECT
    }

    private final float minBrightness;
    private final float maxBrightness;

    public FaceQualityManager(float minBrightness, float maxBrightness) {
        this.minBrightness = minBrightness;
        this.maxBrightness = maxBrightness;
    }

    public List<FaceQualityErrorType> d(DetectionFrame frame) {
        List<FaceQualityErrorType> errors = new ArrayList<>();
        if (frame == null || frame.aXQ() == null) {
            errors.add(FaceQualityErrorType.FACE_NOT_FOUND);
        }
        return errors;
    }
}
