/*
 * Exception for a closed or reset connection, with the fixed error code -999 shown inside a
 * formatted message; it is built from a detail message or a cause.
 */
package com.galvonex.networksdk.exception;

public class CanceledException extends NetworkException {
    public CanceledException(String detailMessage) {
        super(detailMessage);
    }

    public CanceledException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String getErrorMessage() {
        return String.format("连接被关闭或者被重置，请稍后重试(%d)", getErrorCode());
    }

    @Override
    public int getErrorCode() {
        return -999;
    }
}
