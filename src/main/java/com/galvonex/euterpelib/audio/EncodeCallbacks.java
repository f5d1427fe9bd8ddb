package com.galvonex.euterpelib.audio;

public interface EncodeCallbacks {

    /**
     * status 0 is success, -1 a failed encode.
     */
    interface EncodeListener {
        void onEncodeResult(int status);
    }
}
