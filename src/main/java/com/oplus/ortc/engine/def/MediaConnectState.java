/*
 * Lists the connected, failed and closed states for the receiving and sending media transports.
 */
package com.oplus.ortc.engine.def;

public enum MediaConnectState {
    RECEIVE_TRANSPORT_CONNECTED, //收媒体连接

    RECEIVE_TRANSPORT_FAILED, //收媒体失败
    RECEIVE_TRANSPORT_CLOSED, //收媒体关闭

    SEND_TRANSPORT_CONNECTED,
    SEND_TRANSPORT_FAILED,
    SEND_TRANSPORT_CLOSED,
}
