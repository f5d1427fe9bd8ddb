/*
 * Three shared LabelTracer sinks, labelled Creator, Attendee and Common; callers pick one by role
 * or by name.
 */
package com.galvonex.meeting.common.trace;

public class TraceLoggers {
    private static final TraceSink CREATOR_TRACE = new LabelTracer("Creator");
    private static final TraceSink ATTENDEE_TRACE = new LabelTracer("Attendee");
    private static final TraceSink COMMON_TRACE = new LabelTracer("Common");

    /**
     * true gives the Creator sink and false the Attendee sink.
     */
    public static TraceSink forRole(boolean isCreator) {
        return isCreator ? CREATOR_TRACE : ATTENDEE_TRACE;
    }

    public static TraceSink creatorTrace() {
        return CREATOR_TRACE;
    }

    public static TraceSink attendeeTrace() {
        return ATTENDEE_TRACE;
    }

    public static TraceSink commonTrace() {
        return COMMON_TRACE;
    }
}
