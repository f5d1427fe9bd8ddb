/*
 * Receives WebSocket lifecycle events; binary frames also arrive through onTextMessage.
 */
package com.galvonex.networksdk.ws;

import okhttp3.Response;
import okhttp3.WebSocket;

public interface WebSocketCallback {

    void onOpen(WebSocket webSocket, Response response);

    void onTextMessage(String payload);

    void onConnectionClosed(int code, String reason);

    void onFailure(Throwable t, Response response);
}
