/*
 * Callback for page load progress, plus a setter interface to register one.
 */
package com.galvonex.web.view;

public interface ProgressListener {

    void onProgressChanged(int newProgress);

    interface ProgressListenerSetter {

        void setProgressListener(ProgressListener progressListener);
    }
}
