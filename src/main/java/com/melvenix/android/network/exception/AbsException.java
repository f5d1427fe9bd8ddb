package com.melvenix.android.network.exception;

/**
 * The failure a background task reports to its callback: a message and a code, or the exception
 * that caused it.
 */
public class AbsException extends Exception {

    private int errorCode;

    public AbsException(String message) {
        super(message);
    }

    public AbsException(String message, int code) {
        super(message);
        this.errorCode = code;
    }

    public AbsException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public AbsException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getErrorMessage() {
        return getMessage();
    }

    /** The same message as getErrorMessage, under the name most callers use. */
    public String getMsg() {
        return getErrorMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
