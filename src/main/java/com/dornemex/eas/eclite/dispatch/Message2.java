/*
 * Carries a message type in what plus a lazily created key/value map, and doubles as a node in
 * MessageQueue's linked list.
 */
package com.dornemex.eas.eclite.dispatch;

import java.util.HashMap;
import java.util.Map;

public final class Message2 {

    public int what;
    /**
     * Zero until MessageQueue.insert stamps the due time; a nonzero value makes insert reject the
     * message.
     */
    long when;
    Message2 next;
    Map<String, Object> data;

    private static Object poolLock = new Object();
    private static int mPoolSize = 0;


    public Object get(String key) {
        return ensureData().get(key);
    }

    private Map<String, Object> ensureData() {
        if (data == null) data = new HashMap<String, Object>();
        return data;
    }

    public void put(String key, Object value) {
        ensureData().put(key, value);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{ what=");
        sb.append(what);
        sb.append(" when=");
        sb.append(when);
        sb.append(" }");
        return sb.toString();
    }
}
