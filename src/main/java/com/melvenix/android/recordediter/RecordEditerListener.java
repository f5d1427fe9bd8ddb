package com.melvenix.android.recordediter;

/**
 * Result of {@link RecordEditerDialog}: the encoded file, or why nothing was recorded.
 */
public interface RecordEditerListener {

    void onRecordSuccess(String path, long duration, String format, long size);

    void onRecordFail(String info);
}
