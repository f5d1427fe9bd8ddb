/* Stand-in for the ORTC media engine's timing statistics (part of the WebRTC-based meeting engine,
 * not served): each event is written to the log. */
package ortc.internal.engine.stats.bench;

import com.oplus.ortc.Logging;

public class EventDispatcher {

    private static final String TAG = "EventDispatcher";

    public enum EventType {
        FIRST_VIDEO_CONSUMER_FRAME
    }

    public void dispatch(EventType type, String id) {
        Logging.d(TAG, type + " " + id);
    }
}
