/*
 * An unchecked exception for operations that have no implementation; each constructor passes its
 * message and cause straight to RuntimeException.
 */
package com.oplus.ortc.engine.def;

public class NotImplementException extends RuntimeException {
    public NotImplementException() {
    }

    public NotImplementException(String message) {
        super(message);
    }

    public NotImplementException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotImplementException(Throwable cause) {
        super(cause);
    }
}
