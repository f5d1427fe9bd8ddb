/*
 * Exception wrapping a certificate failure, whose error code starts at 0 and stays there until the
 * caller assigns one with setErrorCode.
 */
package com.galvonex.networksdk.exception;

public class CertificateException extends NetworkException {
    private int mErrorCode;

    public CertificateException(Throwable throwable) {
        super(throwable);
    }

    public void setErrorCode(int code) {
        mErrorCode = code;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }
}
