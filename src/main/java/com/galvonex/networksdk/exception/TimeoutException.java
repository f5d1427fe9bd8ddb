package com.galvonex.networksdk.exception;

/**
 * The connection, a read or a write timed out.
 */
public class TimeoutException extends NetworkException {

    public TimeoutException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public int getErrorCode() {
        return 1002;
    }
}
