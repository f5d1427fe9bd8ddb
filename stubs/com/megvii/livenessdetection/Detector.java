/*
 * Stand-in for the Megvii liveness SDK (com.megvii.livenessdetection), which is not served and
 * runs a native face engine. The engine is not rebuilt: the detector takes its settings and
 * frames, finds no face in them, and reports a timeout once the current action's time has run out.
 */
package com.megvii.livenessdetection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Detector {

    public enum DetectionType {
        NONE, BLINK, MOUTH, POS_PITCH, POS_YAW, POS_PITCH_UP, POS_PITCH_DOWN, POS_YAW_LEFT, POS_YAW_RIGHT, DONE
    }

    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, MASK, FACENOTCONTINUOUS, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS, TOOMONOTONOUS
    }

    /** Receives the detector's progress on the main thread. */
    public interface a_2 {
        /** An action was done; returns the next action. */
        DetectionType c(DetectionFrame frame);

        void a(DetectionFailedType failedType);

        /** A frame was analysed; timeout is the time left for the current action, in ms. */
        void a(long timeout, DetectionFrame frame);
    }

    private final com.megvii.livenessdetection.a_2 config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private a_2 listener;
    private DetectionType current = DetectionType.NONE;
    private long actionStart;
    private boolean initialized;

    public Detector(Context context, com.megvii.livenessdetection.a_2 config) {
        this.config = config;
    }

    /**
     * Loads the model; false when there is none.
     */
    public boolean b(Context context, byte[] model, String extra) {
        initialized = model != null && model.length > 0;
        return initialized;
    }

    /**
     * Loads the model together with the device's licence data; false when either is missing.
     */
    public boolean a(Context context, byte[] model, String license, String apiKey, String extra) {
        initialized = model != null && model.length > 0 && license != null && !license.isEmpty();
        return initialized;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Starts the given action. */
    public void a(DetectionType type) {
        current = type;
        actionStart = System.currentTimeMillis();
    }

    public void reset() {
        current = DetectionType.NONE;
    }

    /**
     * Analyses one NV21 preview frame.
     */
    public boolean e(byte[] data, int width, int height, int rotation) {
        final a_2 l = listener;
        if (l == null || current == DetectionType.NONE || current == DetectionType.DONE) {
            return false;
        }
        final long left = config.timeout - (System.currentTimeMillis() - actionStart);
        final DetectionFrame frame = new DetectionFrame(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (left <= 0) {
                    current = DetectionType.NONE;
                    l.a(DetectionFailedType.TIMEOUT);
                } else {
                    l.a(left, frame);
                }
            }
        });
        return true;
    }

    /** The data of the finished detection. */
    public com.megvii.livenessdetection.a.a_2 aXU() {
        return new com.megvii.livenessdetection.a.a_2();
    }

    public void release() {
        listener = null;
        current = DetectionType.NONE;
    }
}
