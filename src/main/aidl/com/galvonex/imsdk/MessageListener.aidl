package com.galvonex.imsdk;

// Receives the pushed commands that it can handle, with their JSON content.
interface MessageListener {
    boolean canHandle(String cmd);

    void onReceive(String cmd, String content);
}
