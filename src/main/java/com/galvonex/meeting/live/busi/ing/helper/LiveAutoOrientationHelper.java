/*
 * Follows the system auto-rotate setting and the device orientation, and reports lock-state and
 * orientation changes to an optional callback. setAutoRotate picks auto or manual mode, and both
 * modes register RotationListener, whose setting changes re-run the current mode through
 * refreshRotation. With the system setting on, OrientationListener2 is enabled and forwards sensor
 * orientations; with it off, that listener is disabled and portrait is requested. release()
 * unregisters and disables both listeners.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.content.pm.ActivityInfo;

import com.galvonex.common.AppContext;
import com.galvonex.meeting.av.rotation.RotationHelper;
import com.galvonex.meeting.live.busi.ing.callback.AutoOrientationEventListener;
import com.galvonex.meeting.live.busi.ing.callback.RotationObserver;

/**
 * 自动旋转辅助工具
 */
public class LiveAutoOrientationHelper {
    private OrientationListener2 orientationListener = new OrientationListener2();
    private RotationListener rotationListener = new RotationListener();
    private OrientationListener callback;
    private boolean autoRotate = false;
    /**
     * Starts true, so the setLocked(true) in enableAutoRotate reports nothing on first use.
     */
    private boolean locked = true;
    /**
     * Starts at -1 so that the first portrait request differs and is reported.
     */
    private int lastOrientation = -1;

    public LiveAutoOrientationHelper() {

    }

    public void setCallback(OrientationListener callback) {
        this.callback = callback;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        if (this.autoRotate) {
            enableAutoRotate();
        } else {
            disableAutoRotate();
        }
    }

    public void release() {
        rotationListener.unregister();
        orientationListener.disable();
    }

    private void enableAutoRotate() {
        setLocked(true);
        rotationListener.register();
        applyAutoMode();
    }

    private void disableAutoRotate() {
        rotationListener.register();
        applyManualMode();
    }

    private void refreshRotation() {
        if (autoRotate) {
            applyAutoMode();
        } else {
            applyManualMode();
        }
    }

    /**
     * The lock follows the system setting: on means locked and sensor-driven, off means unlocked
     * and forced portrait.
     */
    private void applyManualMode() {
        if (RotationHelper.isAutoRotateOn(AppContext.getApplication())) {
            setLocked(true);
            orientationListener.enable();
        } else {
            setLocked(false);
            orientationListener.disable();
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Leaves the lock state alone; enableAutoRotate has already locked it before calling here.
     */
    private void applyAutoMode() {
        if (RotationHelper.isAutoRotateOn(AppContext.getApplication())) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setLocked(boolean lock) {
        // Only changes are reported, and a change made while no callback is set is still stored,
        // so it is not reported later.
        if (lock == locked) return;
        if (callback != null) {
            callback.onLockedChanged(lock);
        }
        locked = lock;
    }

    private void setOrientation(int orientation) {
        // Repeated orientations are dropped, so a run of identical sensor readings triggers one
        // callback.
        if (lastOrientation == orientation) return;
        if (callback != null) {
            callback.onOrientationChanged(orientation);
        }
        lastOrientation = orientation;
    }

    private class RotationListener extends RotationObserver {
        RotationListener() {
            super(AppContext.getApplication());
        }

        @Override
        public void onRotationChanged(boolean value) {
            refreshRotation();
        }
    }

    private class OrientationListener2 extends AutoOrientationEventListener {
        OrientationListener2() {
            super(AppContext.getApplication());
        }

        @Override
        public void setRequestedOrientation(int orientation) {
            LiveAutoOrientationHelper.this.setOrientation(orientation);
        }
    }

    public interface OrientationListener {
        void onLockedChanged(boolean locked);

        void onOrientationChanged(int orientation);
    }

}
