/*
 * Lists the connection states a room can be in.
 */
package com.oplus.ortc.engine.def;

public enum RoomConnectState {
    NEW,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    CLOSED,
    FAILED
}
