package com.galvonex.android.service;

/**
 * Records a usage event (service "TraceEvent").
 */
public interface ITraceEventService {

    void traceEvent(String event, String widget);
}
