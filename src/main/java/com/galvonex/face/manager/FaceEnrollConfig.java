package com.galvonex.face.manager;

import java.io.Serializable;

/**
 * Settings of the face enrolment screen, passed in its Intent.
 */
public class FaceEnrollConfig implements Serializable {
    /** Show the guide page before the camera. */
    public boolean showGuide;
}
