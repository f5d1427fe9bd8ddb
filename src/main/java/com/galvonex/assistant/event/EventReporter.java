package com.galvonex.assistant.event;

import android.text.TextUtils;

import com.galvonex.assistant.AssistantCallback;
import com.melvenix.android.util.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the assistant screen's interaction traces (4 a touch or the screen's start, 5 the end
 * of listening, 6 a sentence or click sent) and hands them to TrackUtils. reportEvent only notes
 * a trace; reportEventAndSave notes it and keeps every trace noted so far; resetEvents drops the
 * ones not kept; onDestroy reports the kept traces once, in order, as one event.
 */
public class EventReporter {
    static final String EVENT_ID = "assistant_event_trace";

    private final List<Integer> pending = new ArrayList<>();
    private final List<Integer> saved = new ArrayList<>();

    public EventReporter(AssistantCallback callback) {
    }

    public void reportEvent(int eventTrace) {
        pending.add(eventTrace);
    }

    public void reportEventAndSave(int eventTrace) {
        pending.add(eventTrace);
        saved.addAll(pending);
        pending.clear();
    }

    public void resetEvents() {
        pending.clear();
    }

    public void onDestroy() {
        pending.clear();
        if (saved.isEmpty()) {
            return;
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("traces", TextUtils.join(",", saved));
        saved.clear();
        TrackUtils.reportEvent(EVENT_ID, extras);
    }
}
