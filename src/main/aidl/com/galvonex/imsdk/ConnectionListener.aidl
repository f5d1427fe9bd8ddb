package com.galvonex.imsdk;

// Told of the IM connection's state. onTaskEnd reports a timed-out task: the status is the
// timeout's type (-1000 when opening the session timed out) and the code its length or error code.
interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    void onRetry(int retryCount);

    void onClosed();

    void onTaskEnd(int status, int code);
}
