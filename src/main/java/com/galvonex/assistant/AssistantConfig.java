/*
 * Holds process-wide assistant settings: a lazily created singleton keeps the robot user model,
 * while static helpers report the API choice, support, ERP-id validity and the mute flag.
 * createSession and updateSession each enqueue a request carrying the location and report through
 * SessionCallback with (true, model, null) on success or (false, null, error) on failure. Neither
 * stores the returned model, so a caller that wants it kept must pass it to setRobotUser. A null
 * callback simply discards the result.
 */
package com.galvonex.assistant;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.assistant.net.SVoiceNewSessionRequest;
import com.galvonex.assistant.net.SVoiceUpdateSessionRequest;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.location.LocationInfo2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

public class AssistantConfig {
    private SRobotUserModel robotUser;
    /** Nothing switches the session and intent requests to the v3 gateway paths, so v2 is used. */
    private static boolean useV3Api;

    public interface SessionCallback {
        void onSessionResult(boolean result, SRobotUserModel model, NetworkException e);
    }

    public void createSession(LocationInfo2 locationInfo2, final SessionCallback callback) {
        SVoiceNewSessionRequest request = new SVoiceNewSessionRequest(new Response.ResponseCallback<SRobotUserModel>() {
            @Override
            protected void onSuccess(SRobotUserModel result) {
                handleResult(result);
            }

            protected void handleResult(SRobotUserModel result) {
                if (callback != null) {
                    callback.onSessionResult(true, result, null);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onSessionResult(false, null, e);
                }
            }
        });
        request.setLocation(locationInfo2);
        NetManager.getInstance().enqueue(request);
    }

    public void updateSession(LocationInfo2 locationInfo2, final SessionCallback callback) {
        SVoiceUpdateSessionRequest request = new SVoiceUpdateSessionRequest(new Response.ResponseCallback<SRobotUserModel>() {
            @Override
            protected void onSuccess(SRobotUserModel result) {
                handleResult(result);
            }

            protected void handleResult(SRobotUserModel result) {
                if (callback != null) {
                    callback.onSessionResult(true, result, null);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onSessionResult(false, null, e);
                }
            }
        });
        request.setLocation(locationInfo2);
        NetManager.getInstance().enqueue(request);
    }

    private AssistantConfig() {

    }

    public static AssistantConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public SRobotUserModel getRobotUser() {
        return robotUser;
    }

    public void setRobotUser(SRobotUserModel robotUser) {
        this.robotUser = robotUser;
    }

    /**
     * INSTANCE is built when getInstance first touches this holder, and class initialisation makes
     * that creation happen once.
     */
    private static class InstanceHolder {
        private static final AssistantConfig INSTANCE = new AssistantConfig();
    }

    public static boolean useV3Api() {
        return useV3Api;
    }

    /**
     * Returns true unconditionally.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Valid only when erpId is non-empty and not the literal "100"; for example "100" gives false.
     */
    public static boolean hasValidErpId() {
        return !TextUtils.isEmpty(Me.get().erpId) && !TextUtils.equals(Me.get().erpId, "100");
    }

    /**
     * The flag lives in AccountHelper rather than here; AssistantCallback checks it before playing
     * the start sound.
     */
    public static boolean isMute() {
        return AccountHelper.isVoiceAssistantMute();
    }

    public static void setMute(boolean isMute) {
        AccountHelper.setVoiceAssistantMute(isMute);
    }

}
