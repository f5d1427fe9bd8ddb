/*
 * Stand-in for the engine of the business-card recognition SDK (com.intsig.sdk, not served by any
 * registry; card recognition is not rebuilt). The engine never starts: InitEngine answers -1 and a
 * recognition reports failure (-1, no contact), so callers take their "not recognised" path.
 */
package com.intsig.sdk;

import android.content.Context;

import java.io.File;

public class BCRSDK {

    private static final BCRSDK INSTANCE = new BCRSDK();

    public interface OnUpdateCallback {
        void onEngineUpdate(String s, String s1);
    }

    public interface ResultCallback {
        boolean onRecognize(int code, ContactInfo contactInfo);

        boolean onReceivePrecisedResult(int code, ContactInfo contactInfo);

        boolean onImageProcessed(int code, String path);
    }

    public static BCRSDK getInstance() {
        return INSTANCE;
    }

    public int InitEngine(Context context, File dir, String templatePath, String extra, String key) {
        return -1;
    }

    public int InitEngine(Context context, File dir, String templatePath, String extra, String key, OnUpdateCallback callback) {
        return -1;
    }

    public void RecognizeCard(String imagePath, int[] languages, boolean precise, boolean processImage, ResultCallback callback) {
        if (callback != null) {
            callback.onRecognize(-1, null);
        }
    }
}
