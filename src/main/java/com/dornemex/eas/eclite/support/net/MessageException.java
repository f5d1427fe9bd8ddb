package com.dornemex.eas.eclite.support.net;

/**
 * A server reply that could not be decoded.
 */
public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }
}
