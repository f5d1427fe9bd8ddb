package com.galvonex.face.manager;

import com.galvonex.face.data.SignWaterMark;

import java.io.Serializable;

/**
 * Settings of the face recognition screen, passed in its Intent: the time allowed for recognising
 * and the watermark for the photo.
 */
public class FaceRecognizeConfig implements Serializable {
    public long verifyTimeout;
    public SignWaterMark waterMark;
}
