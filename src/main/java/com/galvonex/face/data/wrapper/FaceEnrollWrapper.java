package com.galvonex.face.data.wrapper;

import com.galvonex.face.data.FaceEnrollData;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The outcome of a face enrolment: whether it succeeded, the status and error code and message of
 * the request, the enrolled image's file id and the enrolment data.
 */
public class FaceEnrollWrapper implements IProguardKeeper, Serializable {
    public boolean success;
    public int statusCode;
    public int errCode;
    public String errorMsg;
    public String fileId;
    public FaceEnrollData data;

    public static FaceEnrollWrapper wrap(boolean success, int statusCode, int errCode, String errorMsg, String fileId, FaceEnrollData data) {
        FaceEnrollWrapper wrapper = new FaceEnrollWrapper();
        wrapper.success = success;
        wrapper.statusCode = statusCode;
        wrapper.errCode = errCode;
        wrapper.errorMsg = errorMsg;
        wrapper.fileId = fileId;
        wrapper.data = data;
        return wrapper;
    }
}
