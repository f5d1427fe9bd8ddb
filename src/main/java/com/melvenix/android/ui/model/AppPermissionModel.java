/*
 * Wraps the server calls that read and change who may use an app, open or add an app for a user,
 * and look up orgs and company role tags. Instance methods send a request through
 * EcliteRequestSender or PortalHelper and report the outcome as an UpdateType through
 * notifyListeners, which dispatchEvent turns into one AppPermissionCallback method.
 * loadOpenAppAuthAsync and requestPermission instead answer a single callback passed in, and the
 * two static query methods also bypass the listener list. Callbacks read their results from the
 * response object handed to the sender with the request, or from the InviteResult they receive.
 */
package com.melvenix.android.ui.model;

import android.app.Activity;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.message.openserver.AppAuthRequest;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.OrgDetailResponse;
import com.dornemex.eas.eclite.message.openserver.OrgsRequest;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.SetOpenAppAuthRequest;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.OpenAppRequest;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCompanyRoleTagByTokenReq;

import java.util.List;

import org.json.JSONObject;

public class AppPermissionModel extends WeakListenerModel<AppPermissionModel.AppPermissionCallback, AppPermissionModel.UpdateType> {

    /**
     * Result callback for the static queries; onFail carries no detail, so a network error, a
     * failed result code and a null role list all look the same to the caller.
     */
    public interface QueryCallback<T> {
        void onSuccess(T resn);

        void onFail();
    }

    /**
     * Listener type held by this model; each method matches one UpdateType in dispatchEvent. Only
     * the set-auth failure and get-auth success methods carry data: the server error code and the
     * parsed authorisation params.
     */
    public interface AppPermissionCallback {
        public void onSetAuthSuccess(String openType);

        public void onSetAuthFail(int errorCode);

        public void onGetAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams openAppAuth);

        public void onGetAuthFail();

        public void onOpenAppSuccess();

        public void onOpenAppFail();

        public void onAddAppSuccess();

        public void onAddAppFail();
    }

    /**
     * Callback for requestPermission, which passes the AuthCallback results on to it unchanged.
     */
    public interface PermissionListener {
        void onSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params);

        void onFail(int errorCode, String error);
    }

    /**
     * Per-call callback for loadOpenAppAuthAsync; errorCode and error are taken from the failed
     * InviteResult.
     */
    public interface AuthCallback {
        void onAuthLoaded(GetOpenAppAuthResp.GetOpenAppAuthRespParams openAppAuth);
        void onFail(int errorCode, String error);
    }

    /**
     * Each constant is matched to one listener method in dispatchEvent, so the args given to
     * notifyListeners must fit the cast made there.
     */
    public enum UpdateType {
        SET_OPEN_APP_AUTH_SUCCESS, SET_OPEN_APP_AUTH_FAIL, GET_OPEN_APP_AUTH_SUCCESS, GET_OPEN_APP_AUTH_FAIL,
        OPEN_APP_FOR_USER_SUCCESS, OPEN_APP_FOR_USER_FAIL, ADD_APP_FOR_USER_SUCCESS, ADD_APP_FOR_USER_FAIL,
        GET_ORG_DETAIL_SUCCESS, GET_ORG_DETAIL_FAIL
    }

    @Override
    protected void dispatchEvent(AppPermissionCallback listener, UpdateType updateType, Object... args) {
        switch (updateType) {
            case SET_OPEN_APP_AUTH_SUCCESS:
                listener.onSetAuthSuccess((String) args[0]);
                break;
            case SET_OPEN_APP_AUTH_FAIL:
                // The int was autoboxed to Integer by the varargs of notifyListeners, and this
                // cast unboxes it again.
                listener.onSetAuthFail((int) args[0]);
                break;
            case GET_OPEN_APP_AUTH_SUCCESS:
                listener.onGetAuthSuccess((GetOpenAppAuthResp.GetOpenAppAuthRespParams) args[0]);
                break;
            case GET_OPEN_APP_AUTH_FAIL:
                listener.onGetAuthFail();
                break;
            case OPEN_APP_FOR_USER_SUCCESS:
                listener.onOpenAppSuccess();
                break;
            case OPEN_APP_FOR_USER_FAIL:
                listener.onOpenAppFail();
                break;
            case ADD_APP_FOR_USER_SUCCESS:
                listener.onAddAppSuccess();
                break;
            case ADD_APP_FOR_USER_FAIL:
                listener.onAddAppFail();
                break;
            // GET_ORG_DETAIL_SUCCESS and GET_ORG_DETAIL_FAIL end up here, so no listener method is
            // called for them.
            default:
                break;
        }
    }

    /**
     * Saves who may open the app. The org, person and role id strings, the state and the auto
     * value go into the request as given, with no checks. openType is final so that the success
     * path can send it back, which lets a listener tell which open type was saved.
     */
    public void setOpenAppAuth(final String openType, String eId, String appId, String orgIds, String personIds, String roleIds, int state, int auto){
        SetOpenAppAuthRequest request = new SetOpenAppAuthRequest();
        request.setOpenType(openType);
        request.setEId(eId);
        request.setAppId(appId);
        request.setOrgIds(orgIds);
        request.setPersonIds(personIds);
        request.setRoleIds(roleIds);
        request.setState(state);
        request.setAuto(auto);
        // An empty InviteResult subclass is passed because only the result status and error code
        // are read; decodeBody ignores the body.
        EcliteRequestSender.executeWithCallback(request, new InviteResult() {
            @Override
            protected void decodeBody(JSONObject object) throws Exception {
            }
        }, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult) o);
            }

            public void handleResult(InviteResult inviteResult) {
                if(inviteResult.isOk()){
                    notifyListeners(UpdateType.SET_OPEN_APP_AUTH_SUCCESS, openType);
                }else{
                    notifyListeners(UpdateType.SET_OPEN_APP_AUTH_FAIL, inviteResult.getErrorCode());
                }
            }
        });
    }

    /**
     * Sends the app's authorisation to the model's listeners, unlike loadOpenAppAuthAsync, which
     * answers one callback. response is final so the callback can read the parsed params from it
     * when the request completes.
     */
    public void loadOpenAppAuth(String appId) {
        AppAuthRequest request = new AppAuthRequest();
        request.setAppId(appId);
        final GetOpenAppAuthResp response = new GetOpenAppAuthResp();
        EcliteRequestSender.executeWithCallback(request, response, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult) o);
            }

            public void handleResult(InviteResult inviteResult) {
                if(inviteResult.isOk()){
                    notifyListeners(UpdateType.GET_OPEN_APP_AUTH_SUCCESS, response.getAuthParams());
                }else{
                    // No error detail is passed on failure, which is why onGetAuthFail takes no
                    // arguments.
                    notifyListeners(UpdateType.GET_OPEN_APP_AUTH_FAIL);
                }
            }
        });
    }

    /**
     * Sends the same request as loadOpenAppAuth, but the result goes only to authCallback and not
     * to the listener list. If authCallback is null, the request still runs and its result is
     * dropped.
     */
    public void loadOpenAppAuthAsync(String appId,final  AuthCallback authCallback) {
        AppAuthRequest request = new AppAuthRequest();
        request.setAppId(appId);
        final GetOpenAppAuthResp response = new GetOpenAppAuthResp();
        EcliteRequestSender.executeWithCallback(request , response, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult)o);
            }

            public void handleResult(InviteResult inviteResult) {
                if(authCallback != null){
                    if(inviteResult.isOk()){
                        authCallback.onAuthLoaded(response.getAuthParams());
                    }else{
                        authCallback.onFail(inviteResult.getErrorCode(), inviteResult.getError());
                    }
                }
            }
        });
    }

    /** Loads the app's open authorisation for one caller. */
    public void requestPermission(String appId, final PermissionListener listener) {
        // listener must not be null. It is wrapped in a non-null AuthCallback, so the null check
        // in loadOpenAppAuthAsync does not cover it.
        loadOpenAppAuthAsync(appId, new AuthCallback() {
            @Override
            public void onAuthLoaded(GetOpenAppAuthResp.GetOpenAppAuthRespParams params) {
                listener.onSuccess(params);
            }

            @Override
            public void onFail(int errorCode, String error) {
                listener.onFail(errorCode, error);
            }
        });
    }

    /**
     * Adds the portal through PortalHelper and reports the boolean outcome to listeners. When
     * imOpenId is null, no AppCenterDataHelper is built and addPortal receives null in its place.
     */
    public void addAppForUser(PortalModel portalModel, String imOpenId) {
        portalModel.setDeleted(true);
        AppCenterDataHelper mHelper = null;
        if (imOpenId != null) {
            mHelper = new AppCenterDataHelper(MelvenixApplication.getContext(), imOpenId);
        }
        PortalHelper.getInstance();
        PortalHelper.addPortal(MelvenixApplication.getContext(), portalModel, mHelper, new PortalHelper.PortalCallback() {
            @Override
            public void onComplete(boolean b) {
                if(b){
                    notifyListeners(UpdateType.ADD_APP_FOR_USER_SUCCESS);
                }else{
                    notifyListeners(UpdateType.ADD_APP_FOR_USER_FAIL);
                }
            }

            @Override
            public void onShareReady(SendMessageItem sendMessageItem) {

            }

            // Error text is shown only as a toast; this method sends listener events only from
            // onComplete.
            @Override
            public void onError(String s) {
                SafeToast.showShortToast(MelvenixApplication.getContext(), s);
            }
        });
    }

    /**
     * Asks the server to open the app for the user. Unlike the callback-only calls above,
     * executeWithDialog is given the Activity. The OrderResponse contents are not read; only
     * success or failure reaches listeners.
     */
    public void openAppForUser(Activity context, String appId) {
        OpenAppRequest openApp = new OpenAppRequest();
        openApp.appId = appId;
        OrderResponse response = new OrderResponse();
        EcliteRequestSender.executeWithDialog(context, openApp, response, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult)o);
            }

            public void handleResult(InviteResult inviteResult) {
                if(inviteResult.isOk()){
                    notifyListeners(UpdateType.OPEN_APP_FOR_USER_SUCCESS);
                }else{
                    notifyListeners(UpdateType.OPEN_APP_FOR_USER_FAIL);
                }
            }
        });
    }


    /**
     * Static, so it skips the listener list and reports to callback alone; a null callback is
     * allowed and simply drops the result. On success, the InviteResult handed back is cast to
     * OrgDetailResponse, which assumes it is the response object passed in.
     */
    public static void queryAppAuthority(Activity context, List<String> orgIds,final QueryCallback<OrgDetailResponse> callback){
        OrgsRequest request = new OrgsRequest();
        request.setOrgIds(orgIds);
        OrgDetailResponse response = new OrgDetailResponse();
        EcliteRequestSender.executeWithDialog(context, request, response, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult)o);
            }

            public void handleResult(InviteResult inviteResult) {
                if(inviteResult.isOk()){
                    OrgDetailResponse detailResponse = (OrgDetailResponse) inviteResult;
                    if (null != callback) {
                        callback.onSuccess(detailResponse);
                    }
                }else{
                    if (null != callback) {
                        callback.onFail();
                    }
                }
            }
        });
    }

    /**
     * 加载公司自定义角色
     * @param callback Callback
     */
    public static void loadCompanyRoleTags(final QueryCallback<List<CompanyRoleTagInfo>> callback){
        // The role list is delivered only when it is non-null; a null list is reported as onFail,
        // the same as a network error.
        GetCompanyRoleTagByTokenReq req = new GetCompanyRoleTagByTokenReq(new Response.ResponseCallback<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> result) {
                if (callback == null) return;
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
        NetManager.getInstance().enqueue(req);
    }

    /**
     * Empty: this model handles no messages and reports results only through request callbacks.
     */
    @Override
    protected void handleMessage2(Message msg) {

    }
}
