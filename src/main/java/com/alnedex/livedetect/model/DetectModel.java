package com.alnedex.livedetect.model;

import java.io.Serializable;

/**
 * The outcome of a liveness or ID-card detection, passed back under "data": code "200" on success,
 * "400" otherwise, the best image (Base64), a message, the card side ("front"/"back"), the
 * environment image (Base64) and the delta for the verification server.
 */
public class DetectModel implements Serializable {
    private final String code;
    private final String image;
    private final String message;
    private final String faceType;
    private final String imageEnv;
    private final String delta;

    public DetectModel(String code, String image, String message, String faceType, String imageEnv, String delta) {
        this.code = code;
        this.image = image;
        this.message = message;
        this.faceType = faceType;
        this.imageEnv = imageEnv;
        this.delta = delta;
    }

    public String getCode() {
        return code;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getFaceType() {
        return faceType;
    }

    public String getImageEnv() {
        return imageEnv;
    }

    public String getDelta() {
        return delta;
    }
}
