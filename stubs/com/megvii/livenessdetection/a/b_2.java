/*
 * Stand-in for the Megvii liveness SDK: the face measures of one frame (eyes closed, mouth open,
 * face turned to the camera).
 */
package com.megvii.livenessdetection.a;

public class b_2 {
    /** Left eye closed, 0..1. */
    public float eSv;
    /** Right eye closed, 0..1. */
    public float eSR;
    /** Mouth covered, 0..1. */
    public float eSw;
    /** The face looks straight at the camera. */
    public boolean eST;
}
