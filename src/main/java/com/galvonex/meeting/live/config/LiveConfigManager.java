/*
 * Lazily creates one shared manager that holds the live config and, when it is created, registers
 * a list provider, call handler and URI handler with the feedback helper.
 */
package com.galvonex.meeting.live.config;

import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.live.provider.LiveCallHandler;
import com.galvonex.meeting.live.provider.LiveListProvider;
import com.galvonex.meeting.live.provider.LiveUriHandler;

public class LiveConfigManager {

    private static LiveConfigManager instance;

    public static LiveConfigManager getInstance() {
        if (instance == null) {
            // The first call builds the manager; later calls return that same object.
            instance = new LiveConfigManager();
        }
        return instance;
    }

    private LiveConfig liveConfig = new LiveConfigImpl();

    private LiveConfigManager() {
        // These handlers are registered once for each manager that is created.
        FeedbackHelper.getInstance()
                .addCheckHandler(new LiveListProvider())
                .addRoomListener(new LiveCallHandler())
                .addUriHandler(new LiveUriHandler());

    }

    public LiveConfig getLiveConfig() {
        return liveConfig;
    }
}
