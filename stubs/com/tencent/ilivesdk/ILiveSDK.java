/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.listener.ILiveEventHandler;

import java.util.ArrayList;
import java.util.List;

public class ILiveSDK {
    private static final ILiveSDK INSTANCE = new ILiveSDK();
    private final List<ILiveEventHandler> eventHandlers = new ArrayList<>();
    private final ContextEngine contextEngine = new ContextEngine();
    private Context context;
    private int appId;
    private CommonConstants.E_ChannelMode channelMode;

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, int appId) {
        this.context = context;
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public void setChannelMode(CommonConstants.E_ChannelMode mode) {
        channelMode = mode;
    }

    public void addEventHandler(ILiveEventHandler handler) {
        if (handler != null) {
            eventHandlers.add(handler);
        }
    }

    public void clearEventHandler() {
        eventHandlers.clear();
    }

    public List<ILiveEventHandler> getEventHandlers() {
        return new ArrayList<>(eventHandlers);
    }

    public ContextEngine getContextEngine() {
        return contextEngine;
    }

    /** Asks for a member's video; no member sends any here. */
    public static class ContextEngine {
        public int requestUserVideoData(String identifier, int srcType) {
            return 0;
        }
    }
}
