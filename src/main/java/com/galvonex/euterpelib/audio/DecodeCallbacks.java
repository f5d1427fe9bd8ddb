package com.galvonex.euterpelib.audio;

public interface DecodeCallbacks {

    /**
     * status 0 is success, -1 a failed decode.
     */
    interface DecodeListener {
        void onDecodeResult(int status);
    }
}
