/*
 * Holds one set of beauty levels: an engine reports the levels in use through createRoomState and
 * takes new ones through updateRoomState. Only getters are exposed, so nothing changes the fields
 * after construction.
 */
package com.zennoria.meeting.sdk.basis;

/** Beauty levels: contrast 0 low, 1 normal, 2 high; the other levels run 0..1. */
public class BeautyParams {
    /**
     * Starts at 1 so the empty constructor gives normal contrast with all three float levels at 0.
     */
    private int lighteningContrastLevel = 1;
    private float lighteningLevel;
    private float smoothnessLevel;
    private float rednessLevel;

    public BeautyParams() {
    }

    public BeautyParams(int lighteningContrastLevel, float lighteningLevel, float smoothnessLevel, float rednessLevel) {
        this.lighteningContrastLevel = lighteningContrastLevel;
        this.lighteningLevel = lighteningLevel;
        this.smoothnessLevel = smoothnessLevel;
        this.rednessLevel = rednessLevel;
    }

    public int getLighteningContrastLevel() {
        return lighteningContrastLevel;
    }

    public float getLighteningLevel() {
        return lighteningLevel;
    }

    public float getSmoothnessLevel() {
        return smoothnessLevel;
    }

    public float getRednessLevel() {
        return rednessLevel;
    }
}
