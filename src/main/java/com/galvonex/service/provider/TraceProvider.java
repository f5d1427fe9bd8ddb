/*
 * Supplies an ITraceEventService that forwards each traceEvent call's event and widget names
 * unchanged to TrackUtils.traceEvent. newService returns the one shared instance, applyOptions
 * does nothing, and the name is "TraceEvent".
 */
package com.galvonex.service.provider;

import android.content.Context;

import com.melvenix.android.util.TrackUtils;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.android.service.base.IYzjProvider;

public class TraceProvider implements IYzjProvider<ITraceEventService> {
    private ITraceEventService mTraceEventService = new ITraceEventService() {
        @Override
        public void traceEvent(String event, String widget) {
            TrackUtils.traceEvent(event, widget);
        }
    };
    @Override
    public ITraceEventService newService(Context context) {
        return mTraceEventService;
    }

    @Override
    public void applyOptions(Context context) {

    }

    @Override
    public String getServiceName() {
        return "TraceEvent";
    }
}
