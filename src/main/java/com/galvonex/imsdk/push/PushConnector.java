package com.galvonex.imsdk.push;

/**
 * The transport that carries the push connection: it connects, sends text and closes, and tells
 * its ConnectListener what happens.
 */
interface PushConnector {
    void connect(ConnectListener listener);

    void sendMessage(String message);

    void close();
}
