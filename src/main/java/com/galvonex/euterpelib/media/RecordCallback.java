/*
 * Receives whether a recording succeeded and the path and name of its file.
 */
package com.galvonex.euterpelib.media;

/**
 * 录音结果回调
 */
public interface RecordCallback {
    void onRecorded(boolean isSuccess, String filePath, String fileName);
}
