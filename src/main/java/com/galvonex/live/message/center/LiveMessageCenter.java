package com.galvonex.live.message.center;

import com.melvenix.android.util.EventBus;

/**
 * Entry point for live-stream messages that arrive through the push channel. Each message is
 * handed on, unparsed, as a {@link LiveMsgEvent} on the app's event bus, where the live screens
 * that care about it subscribe.
 */
public final class LiveMessageCenter {

    private LiveMessageCenter() {
    }

    public static void handleLiveMsg(String liveMsg) {
        EventBus.post(new LiveMsgEvent(liveMsg));
    }

    /** One live message as it came from the push, usually a JSON string. */
    public static class LiveMsgEvent {
        private final String message;

        public LiveMsgEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
