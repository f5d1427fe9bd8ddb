/*
 * Stand-in for the outside sensor collection SDK com.melvarex.x.collect, which no registry serves:
 * the collector base that com.melvarex.sensor.SensorSampler extends, with only the members that it
 * uses. Samples are written to the cache directory, one line each; results go to the session.
 */
package com.melvarex.x.collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One collection run: the collectors' results, errors and reported sensors, in arrival order. */
public class CollectSession {
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    void add(String collector, String entry) {
        results.add(collector + ": " + entry);
    }

    public List<String> getResults() {
        synchronized (results) {
            return new ArrayList<>(results);
        }
    }
}
