/*
 * Opens a socket reporting to a callback, and closes it.
 */
package com.galvonex.networksdk.ws;

public interface WebSocketConnection {

    void connect(WebSocketCallback cb);

    void close();
}
