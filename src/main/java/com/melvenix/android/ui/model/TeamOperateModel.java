/*
 * Sends team operations to the server and broadcasts each outcome, as one UpdateType, to every
 * live TeamOperateListener registered through WeakListenerModel. handOverTeam goes through
 * EcliteRequestSender and judges the reply by InviteResult.isOk(), while setCommonTeam is queued
 * on NetManager and judged by which ResponseCallback method fires. notifyListeners runs on
 * whatever thread delivers these callbacks rather than through mUiHandler. Listeners receive no
 * payload beyond which method is called.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openserver.handover.HandOverNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.handover.HandOverNetworkResponse;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetCommonTeamRequest;

public class TeamOperateModel extends WeakListenerModel<TeamOperateModel.TeamOperateListener, TeamOperateModel.UpdateType> {

    public enum UpdateType {
        QUIT_TEAM_SUCCESS,
        QUIT_TEAM_FAIL,
        DISSOLVE_TEAM_SUCCESS,
        DISSOLVE_TEAM_FAIL,
        HAND_OVER_TEAM_SUCCESS,
        HAND_OVER_TEAM_FAIL,
        SET_COMMON_TEAM_SUCCESS,
        SET_COMMON_TEAM_FAIL
    }

    public interface TeamOperateListener {
        void onDissolveTeamSuccess();

        void onDissolveTeamFail();

        void onQuitTeamSuccess();

        void onQuitTeamFail();

        void onHandOverTeamSuccess();

        void onHandOverTeamFail();

        void onSetCommonTeamSuccess();

        void onSetCommonTeamFail();
    }

    /**
     * Messages posted to mUiHandler are dropped, since nothing is done with them here.
     */
    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void dispatchEvent(TeamOperateModel.TeamOperateListener callBack, TeamOperateModel.UpdateType type, Object... args) {
        switch (type) {
            case QUIT_TEAM_SUCCESS:
                callBack.onQuitTeamSuccess();
                break;
            case QUIT_TEAM_FAIL:
                callBack.onQuitTeamFail();
                break;
            case DISSOLVE_TEAM_SUCCESS:
                callBack.onDissolveTeamSuccess();
                break;
            case DISSOLVE_TEAM_FAIL:
                callBack.onDissolveTeamFail();
                break;
            case HAND_OVER_TEAM_SUCCESS:
                callBack.onHandOverTeamSuccess();
                break;
            case HAND_OVER_TEAM_FAIL:
                callBack.onHandOverTeamFail();
                break;
            case SET_COMMON_TEAM_SUCCESS:
                callBack.onSetCommonTeamSuccess();
                break;
            case SET_COMMON_TEAM_FAIL:
                callBack.onSetCommonTeamFail();
                break;
            default:
                break;
        }
    }

    public void handOverTeam(String networkId, String handPersonId) {
        HandOverNetworkRequest request = new HandOverNetworkRequest();
        request.setNetworkId(networkId);
        request.setHandPersonId(handPersonId);
        EcliteRequestSender.executeWithCallback(request, new HandOverNetworkResponse(), new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult result) {
                // Success is decided only by isOk(); every other result, whatever its cause, is
                // reported as HAND_OVER_TEAM_FAIL.
                if (result.isOk()) {
                    notifyListeners(UpdateType.HAND_OVER_TEAM_SUCCESS);
                } else {
                    notifyListeners(UpdateType.HAND_OVER_TEAM_FAIL);
                }
            }
        });
    }

    public void setCommonTeam(final String isCommon) {
        // The outcome comes from which callback NetManager invokes. onSuccess ignores the returned
        // object and onFail ignores the exception, so listeners only learn success or failure.
        SetCommonTeamRequest request = new SetCommonTeamRequest(new Response.ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object o) {
                notifyListeners(UpdateType.SET_COMMON_TEAM_SUCCESS);
            }

            @Override
            protected void onFail(NetworkException e) {
                notifyListeners(UpdateType.SET_COMMON_TEAM_FAIL);
            }
        });
        // isCommon is passed through unchanged as the request parameter, and the request goes out
        // only once it is enqueued on the shared NetManager.
        request.setParams(isCommon);
        NetManager.getInstance().enqueue(request);
    }

}
