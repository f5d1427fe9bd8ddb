package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import com.intsig.sdk.ContactInfo;

/**
 * Reads a business card from an image file and reports the contact on it, on the main thread.
 * The card-recognition SDK is not present here (its stand-in holds only the result model), so
 * every recognition ends in onFailed.
 */
public class CardRecognizer {

    public interface Callback {
        void onRecognized(ContactInfo info, String imagePath);

        void onFailed();
    }

    private final Callback callback;

    public CardRecognizer(Callback callback) {
        this.callback = callback;
    }

    public void recognize(String imagePath) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }
}
