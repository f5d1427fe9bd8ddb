/*
 * Drives an app-detail screen by fetching an app's portal info and its customer status through
 * NetManager, pushing both to the view given to setView, and resolving which service account backs
 * an app. fetchAppDetail does the resolving through AsyncTaskHelper. A server lookup fills an
 * OpenServiceInfo, then the account's PersonDetail is read from PersonCache or fetched and cached.
 * The result either goes to a DetailCallback or opens the matching chat. setView must be called
 * before any response arrives, because the callbacks use view without a null check.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.PersonDetailRequest;
import com.dornemex.eas.eclite.message.PersonDetailResponse;
import com.dornemex.eas.eclite.message.openserver.OpenServerRequest;
import com.dornemex.eas.eclite.message.openserver.OpenServiceInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.appcenter.requests.GetCustAppStatusRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.ui.WebLauncher;

public class AppDetailPresenter implements AppDetailContract.BasePresenter {
    private AppDetailContract.AppDetailView view;
    /**
     * Holds the id that AsyncTaskHelper.execute returns for the latest openAppDetail call.
     */
    private int requestId;

    public AppDetailPresenter() {
    }

    @Override
    public void start() {
    }

    /**
     * A null or empty appId sends no request, so the view gets no showPortal call at all.
     */
    public void loadAppInfo(Activity context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        NetManager.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.ResponseCallback<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel data) {
                handleAppInfo(data);
            }

            protected void handleAppInfo(PortalModel data) {
                updateAppInfo(data);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A failed request still reaches the view, as a null portal.
                updateAppInfo(null);
            }

            private void updateAppInfo(PortalModel portalModel) {
                view.showPortal(portalModel);
                // Only a non-null portal is written through PortalModelDao; a null one is only
                // shown.
                if (portalModel != null) new PortalModelDao("").updateItem(portalModel);
            }
        }));
    }

    /**
     * Unlike loadAppInfo, this sends the request without checking appId for emptiness.
     */
    public void loadCustAppStatus(Activity activity, String appId) {
        GetCustAppStatusRequest request = new GetCustAppStatusRequest(appId, new Response.ResponseCallback<GetCustAppStatusRequest.AppStatus>() {
            @Override
            protected void onSuccess(GetCustAppStatusRequest.AppStatus data) {
                handleStatus(data);
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(MelvenixApplication.getContext(), exception.getErrorMessage());
                // On failure the error text is toasted and the view is told the app is open, with
                // no messages.
                updateStatus(true, null);
            }

            protected void handleStatus(GetCustAppStatusRequest.AppStatus data) {
                updateStatus(data.isOpen(), data.getMessages());
            }

            private void updateStatus(boolean open, String[] message) {
                view.showAppList(open, message);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    public void openAppDetail(Activity activity, String appId) {
        // Passes an empty type and no callback, so a successful lookup navigates directly to a
        // chat or the service page.
        requestId = fetchAppDetail(activity, appId, "", null);
    }

    /**
     * The three fields below are shared state: run fills them through loadDetail and success reads
     * them in handleSuccess.
     */
    public static int fetchAppDetail(final Activity activity, final String appId, final String type, final DetailCallback callback){
        return AsyncTaskHelper.execute(appId, new AsyncTaskHelper.AsyncCallback<String>() {
            PersonDetail personDetail = null;
            OpenServiceInfo serviceInfo = new OpenServiceInfo();
            String eventData;
            @Override
            public void onError(String result, AbsException exception) {
                // Errors are only logged here; this method makes no callback and no navigation.
                logError(result, exception);
            }

            @Override
            public void run(String result) throws AbsException {
                loadDetail(result);
            }

            @Override
            public void success(String result) {
                handleSuccess(result);
            }

            public void logError(String result, AbsException exception) {
                Logger2.info("AppDetailPresenter",exception.getMsg());
            }

            public void handleSuccess(String result) {
                // With a callback, personDetail may be null, for example when fUseService is not 1
                // or the account id or eventData is blank.
                if (callback != null) {
                    callback.onResult(personDetail,serviceInfo);
                } else {
                    // No service account was resolved, so the generic service page opens instead
                    // of a chat.
                    if (personDetail == null) {
                        WebLauncher.openMyService(activity);
                        return;
                    }
                    if (!personDetail.isPubAccSubscribed()) {
                        // Subscribing does not stop the flow; the chat below still opens
                        // afterwards.
                        AppOpenHelper.subscribe(activity,personDetail);
                    }
                    // A manager value of 1 opens a group conversation by name and id; any other
                    // value opens a one-to-one chat that carries eventData.
                    if (personDetail.manager == 1) {
                        ActivityIntentTools.openGroupMsg(activity, personDetail.name, personDetail.id);
                    } else {
                        ActivityIntentTools.openPersonChatWithService(activity, personDetail, eventData);
                    }
                }
            }

            public void loadDetail(String result) throws AbsException {
                OpenServerRequest serverRequest = new OpenServerRequest();
                serverRequest.appId = appId;
                serverRequest.type = type;
                // NetClient.sendRequest fills serviceInfo in place, and every field read below
                // comes from that response.
                NetClient.sendRequest(serverRequest,serviceInfo);
                if (serviceInfo.fUseService == 1) {
                    String personId = serviceInfo.fSerPubID;
                    eventData = serviceInfo.eventData;
                    // Both the account id and eventData must be present; if either is blank,
                    // personDetail stays null and handleSuccess opens the service page.
                    if (StringUtils2.isBlank(personId) || StringUtils2.isBlank(eventData)) {
                        return;
                    }
                    // The cache is checked first and the network is asked only on a miss; a
                    // response that is not ok leaves personDetail null.
                    personDetail = PersonCache.getInstance().findByPersonId(personId);
                    if (personDetail == null) {
                        PersonDetailRequest pdRequest = new PersonDetailRequest(personId);
                        PersonDetailResponse pdResponse = new PersonDetailResponse();
                        NetClient.sendRequest(pdRequest,pdResponse);
                        if (pdResponse.isOk()) {
                            personDetail = pdResponse.getPersonDetail();
                        }
                    }

                    if (personDetail != null) {
                        // The detail is written back whether it came from the cache or the
                        // network, so later lookups can hit the cache.
                        PersonCache.getInstance().insertOrUpdate2(personDetail);
                    }
                }
            }
        });
    }

    public void setView(AppDetailContract.AppDetailView view) {
        this.view = view;
    }

    public interface DetailCallback {
        void onResult(PersonDetail personDetail, OpenServiceInfo serviceInfo);
    }
}
