package com.galvonex.imsdk;

// Receives the body of the answer to a request sent through IMService.
interface IMCallback {
    void onResponse(in byte[] body);
}
