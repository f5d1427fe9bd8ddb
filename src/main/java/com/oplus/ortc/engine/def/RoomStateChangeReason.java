/*
 * Lists the reasons attached to a room state change.
 */
package com.oplus.ortc.engine.def;

public enum RoomStateChangeReason {
    NO_REASON,
    NORMAL_DISCONNECT,
    CONNECT_TIMEOUT,
    CONNECT_ERROR,
    HEARTBEAT_TIMEOUT
}
