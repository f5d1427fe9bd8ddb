/*
 * Carries an error's numeric code, numeric type and message together as public fields.
 */
package com.galvonex.imsdk.core;

public class ErrorResult {
    public int errorCode;
    public int errorType;
    public String errorMsg;

    public ErrorResult(int code, int type, String msg) {
        this.errorCode = code;
        this.errorType = type;
        this.errorMsg = msg;
    }

}
