/*
 * Exception carrying a code, message and optional JSON payload that the server itself returned,
 * rather than a fixed per-class code.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.networksdk.ResourceIds;

public class ServerException extends NetworkException {
    private int mErrorCode;
    private String mErrorMessage;
    private String mDataJson;

    public ServerException(int errorCode, String errorMessage, String dataJson) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mDataJson = dataJson;
    }

    public ServerException(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        // The two-argument form stores an empty string, so getDataJson returns "" here but may
        // return null if null was passed to the three-argument form.
        mDataJson = "";
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorMessage() {
        // A null server message falls back to a generic resource string; an empty message is
        // returned as is.
        return mErrorMessage == null ? ResourceUtils.getStringById(ResourceIds.StringIds.ext_271) : mErrorMessage;
    }

    @Override
    public String getDataJson() {
        return mDataJson;
    }

}
