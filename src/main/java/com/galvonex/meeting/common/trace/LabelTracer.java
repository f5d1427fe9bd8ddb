/*
 * TraceSink that sends each message to TrackUtils.traceEvent along with the label set at
 * construction.
 */
package com.galvonex.meeting.common.trace;

import com.melvenix.android.util.TrackUtils;

public class LabelTracer implements TraceSink {
    private String label;

    LabelTracer(String label) {
        this.label = label;
    }

    @Override
    public void trace(String s) {
        TrackUtils.traceEvent(s, label);
    }
}
