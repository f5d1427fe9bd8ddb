/*
 * Fetches the undertakers for an action and the URL for an undertaker through EcliteRequestSender,
 * and relays each outcome to weakly held listeners as one of four events. Each public method fills
 * a request, passes it with a matching empty response object to executeWithCallback, and the
 * callback casts the result to InviteResult to choose the success or fail event. dispatchEvent
 * then unpacks the event's arguments and calls the matching UndertakeCallback method.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openapi.operation.GetActionUnderTakersReq;
import com.dornemex.eas.eclite.message.openapi.operation.GetActionUnderTakersResp;
import com.dornemex.eas.eclite.message.openapi.operation.GetUnderTakerUrlReq;
import com.dornemex.eas.eclite.message.openapi.operation.GetUnderTakerUrlResp;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;

public class LightAppUndertakeModel extends WeakListenerModel<LightAppUndertakeModel.UndertakeCallback, LightAppUndertakeModel.UpdateType> {

    public static enum UpdateType {
        GET_ACTION_UNDERTAKE_SUCCESS,
        GET_ACTION_UNDERTAKE_FAIL,
        GET_UNDERTAKE_URL_SUCCESS,
        GET_UNDERTAKE_URL_FAIL
    }

    public interface UndertakeCallback {
        public void onActionUndertaker(GetActionUnderTakerParams data);
        public void onActionUndertakerFail();
        public void onUndertakeUrlFail();
        public void onUndertakeUrl(String url, String extras);
    }

    @Override
    protected void dispatchEvent(UndertakeCallback listener, UpdateType type, Object... objs) {
        switch (type) {
            case GET_ACTION_UNDERTAKE_SUCCESS:
                // The success event carries exactly one argument, the response data sent by
                // getActionUndertaker.
                listener.onActionUndertaker((GetActionUnderTakerParams)objs[0]);
                break;
            case GET_ACTION_UNDERTAKE_FAIL:
                listener.onActionUndertakerFail();
                break;
            case GET_UNDERTAKE_URL_SUCCESS:
                // Url comes first and extras second, the order in which getUndertakeUrl passes
                // them to notifyListeners.
                listener.onUndertakeUrl((String)objs[0], (String)objs[1]);
                break;
            case GET_UNDERTAKE_URL_FAIL:
                listener.onUndertakeUrlFail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    public void getActionUndertaker(String action, String eid, String appId) {
        GetActionUnderTakersReq req = new GetActionUnderTakersReq();
        req.setAction(action);
        req.setEid(eid);
        req.setAppId(appId);
        EcliteRequestSender.executeWithCallback(req, new GetActionUnderTakersResp(), new ResultCallback() {
            @Override
            public void onResult(Object resultObj) {
                // The result must be an InviteResult; any other type makes this cast throw
                // ClassCastException.
                handleResult((InviteResult) resultObj);
            }

            public void handleResult(InviteResult result) {
                if (result.isOk()) {
                    // The cast relies on an ok result being of the response class handed to
                    // executeWithCallback above.
                    GetActionUnderTakersResp resp = (GetActionUnderTakersResp) result;
                    notifyListeners(UpdateType.GET_ACTION_UNDERTAKE_SUCCESS, resp.getData());
                } else {
                    // Failures carry no detail; listeners only learn that the call failed.
                    notifyListeners(UpdateType.GET_ACTION_UNDERTAKE_FAIL);
                }
            }
        });
    }

    public void getUndertakeUrl(String id, String sn, String extras) {
        GetUnderTakerUrlReq req = new GetUnderTakerUrlReq();
        req.setId(id);
        req.setSn(sn);
        req.setExtras(extras);
        // Same flow as getActionUndertaker, except a successful response supplies both a url and
        // extras.
        EcliteRequestSender.executeWithCallback(req, new GetUnderTakerUrlResp(), new ResultCallback() {
            @Override
            public void onResult(Object resultObj) {
                handleResult((InviteResult) resultObj);
            }

            public void handleResult(InviteResult result) {
                if (result.isOk()) {
                    GetUnderTakerUrlResp resp = (GetUnderTakerUrlResp) result;
                    notifyListeners(UpdateType.GET_UNDERTAKE_URL_SUCCESS, resp.getUrl(), resp.getExtras());
                } else {
                    notifyListeners(UpdateType.GET_UNDERTAKE_URL_FAIL);
                }
            }
        });
    }
}
