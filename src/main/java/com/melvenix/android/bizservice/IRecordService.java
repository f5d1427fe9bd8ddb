package com.melvenix.android.bizservice;

import java.io.File;

/**
 * Voice recording for light apps: the file is prepared, recording starts and stops (by the user or
 * at the maximum duration), and the registered listeners hear the result or the error.
 */
public interface IRecordService {

    enum ErrorType {
        RECORD_ERROR,
        PERMISSION_ERROR,
        OTHER_ERROR
    }

    interface RecordListener {
        void onError(ErrorType type, String message, boolean artificial);

        void onRecordStop(String localId, long duration, String format, long size, boolean artificial, int maxDuration);
    }

    void setAppId(String appId);

    File prepareOutputFile(String filePath);

    void startRecording(long startTime);

    void stopRecording(boolean artificial, long stopTime);

    void setMaxDuration(int maxDuration);
}
