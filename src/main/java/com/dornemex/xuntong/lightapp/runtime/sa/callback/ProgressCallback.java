/*
 * Receives a new progress value as an int.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * 进度回调
 *
 */
public interface ProgressCallback {
    void setProgress(int newProgress);
}
