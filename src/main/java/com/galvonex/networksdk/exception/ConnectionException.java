package com.galvonex.networksdk.exception;

/**
 * The host could not be resolved or reached.
 */
public class ConnectionException extends NetworkException {

    public ConnectionException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public int getErrorCode() {
        return 1001;
    }
}
