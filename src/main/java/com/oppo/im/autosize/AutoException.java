/*
 * Unchecked exception for the autosize package. Its constructors pass the message, the cause and
 * the suppression and stack-trace flags straight to RuntimeException.
 */
package com.oppo.im.autosize;

public class AutoException extends RuntimeException {
    public AutoException() {
    }

    public AutoException(String message) {
        super(message);
    }

    public AutoException(String message, Throwable cause) {
        super(message, cause);
    }

    public AutoException(Throwable cause) {
        super(cause);
    }

    public AutoException(String message, Throwable cause,
                         boolean enableSuppression, boolean writableStackTrace) {

        super(message, cause, enableSuppression, writableStackTrace);

    }
}
