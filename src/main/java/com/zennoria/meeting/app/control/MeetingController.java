/*
 * Entry point that wires the media provider to the command dispatcher and forwards commands,
 * comments and listener registration to it. getInstance lazily creates one shared controller, but
 * the constructor is public, and each instance has its own dispatcher, timestamp map and listener
 * set. initProvider records the provider type that createView uses, so createView before
 * initProvider passes the default type 0.
 */
package com.zennoria.meeting.app.control;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.InitParams;
import com.zennoria.meeting.sdk.basis.manager.MeetingProviderManager;

import org.json.JSONObject;

public class MeetingController {
    private static MeetingController instance;
    private int providerType;
    private MeetingCmdDispatcher dispatcher;
    private BeautyManager provider;

    public MeetingController() {
        dispatcher = new MeetingCmdDispatcher();
    }

    public static MeetingController getInstance() {
        if (instance == null) {
            instance = new MeetingController();
        }
        return instance;
    }

    /**
     * Releases any previous provider before creating the new one. Identity 4 passes 0 as the first
     * setVideoEnabled argument and any other identity passes 1; the second argument comes from
     * MeetingCtoModel.containVideo.
     */
    public BeautyManager initProvider(int providerType, InitParams initParams, int identity) {
        this.providerType = providerType;
        if (provider != null) {
            provider.release();
        }
        provider = MeetingProviderManager.getInstance().createProvider(providerType, initParams);
        provider.setVideoEnabled(identity == 4 ? 0 : 1, MeetingCtoModel.containVideo(identity));
        // Registering the event set makes engine callbacks such as onLoginRoom reach every adapter
        // added through addListener.
        provider.setCallback(dispatcher.getEventSet());
        return provider;
    }

    public SurfaceView createView(Context context) {
        return MeetingProviderManager.getInstance().createView(providerType, context);
    }

    public void addListener(MeetingEventAdapter listener) {
        dispatcher.getEventSet().add(listener);
    }

    public void removeListener(MeetingEventAdapter listener) {
        dispatcher.getEventSet().remove(listener);
    }

    public void dispatchCommand(String cmd, JSONObject data) {
        dispatcher.dispatchCommand(cmd, data);
    }

    public void dispatchComment(String comment) {
        dispatcher.dispatchComment(comment);
    }
}
