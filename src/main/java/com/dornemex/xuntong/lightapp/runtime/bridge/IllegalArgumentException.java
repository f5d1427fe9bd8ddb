package com.dornemex.xuntong.lightapp.runtime.bridge;

/**
 * Thrown when a bridge call's JSON data cannot be parsed into the operation's data type.
 */
public class IllegalArgumentException extends java.lang.IllegalArgumentException {

    public IllegalArgumentException(String message) {
        super(message);
    }
}
