/*
 * Pairs a string error code with a description; the no-argument constructor leaves both null.
 */
package com.oplus.ortc.engine.def;

public class ErrorInfo {
    public String mErrCode = null;
    public String mDescription = null;

    public ErrorInfo() {
    }

    public ErrorInfo(String errCode, String description) {
        mErrCode = errCode;
        mDescription = description;
    }
}
