/*
 * A serializable holder that pairs a face-recognition on/off flag with an optional
 * FaceEnrollWrapper, so both can be passed together.
 */
package com.galvonex.checkin.data;

import com.galvonex.face.data.FaceEnrollData;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;

import java.io.Serializable;

public class DAFaceEnrollWrapper implements Serializable {

    private boolean openFaceRecognize;
    private FaceEnrollWrapper enrollWrapper;

    /**
     * Builds a holder in one call; a null enrollWrapper is accepted and stored as is.
     */
    public static DAFaceEnrollWrapper make(boolean openFaceRecognize, FaceEnrollWrapper enrollWrapper) {
        DAFaceEnrollWrapper wrapper = new DAFaceEnrollWrapper();
        wrapper.setEnrollWrapper(enrollWrapper);
        wrapper.setOpenFaceRecognize(openFaceRecognize);
        return wrapper;
    }

    public boolean isOpenFaceRecognize() {
        return openFaceRecognize;
    }

    public void setOpenFaceRecognize(boolean openFaceRecognize) {
        this.openFaceRecognize = openFaceRecognize;
    }

    public FaceEnrollWrapper getEnrollWrapper() {
        return enrollWrapper;
    }

    /**
     * Returns the wrapper's data, or null when no wrapper is set, so callers need not check the
     * wrapper first.
     */
    public FaceEnrollData getEnrollData() {
        FaceEnrollWrapper enrollWrapper = getEnrollWrapper();
        if (enrollWrapper != null) {
            return enrollWrapper.data;
        }
        return null;
    }

    public void setEnrollWrapper(FaceEnrollWrapper enrollWrapper) {
        this.enrollWrapper = enrollWrapper;
    }
}
