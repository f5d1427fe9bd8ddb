/*
 * Sink that takes one trace message string per call.
 */
package com.galvonex.meeting.common.trace;

public interface TraceSink {
    void trace(String s);
}
