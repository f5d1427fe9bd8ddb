/*
 * Runs the app centre data calls and reports their outcomes to registered AppCenterCallback
 * observers through notifyListeners and WeakListenerModel's dispatchEvent. loadAllApps fetches the
 * full app list over NetManager, marks apps already in the local store on a background task, then
 * notifies. removeApp and sortApps each send one request through EcliteRequestSender and notify
 * from its result callback. Every notification carries exactly one argument (a list, an app or an
 * error message), which dispatchEvent casts according to the update type.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.CustAppOrderRequest;
import com.dornemex.emp.net.message.mcloud.RemoveAppRequest;
import com.alnedex.im.R;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * Observers are AppCenterCallback instances, and events are named by UpdateType.
 */
public class AppCenterModelOld extends WeakListenerModel<AppCenterModelOld.AppCenterCallback, AppCenterModelOld.UpdateType> {

    /**
     * Each update type maps to one callback method; args[0] must have the type that method
     * expects, otherwise the cast throws ClassCastException. Types that are not listed are
     * ignored.
     */
    @Override
    protected void dispatchEvent(AppCenterCallback observer, UpdateType what, Object... args) {
        switch (what) {
            case TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS:

                observer.onAllAppsLoaded((List<PortalModel>) args[0]);
                break;

            case TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR:
                observer.onLoadAppsError((String) args[0]);
                break;

            case TYPE_REMOVE_APP_SUCCESS:
                observer.onAppRemoved((PortalModel) args[0]);
                break;

            case TYPE_REMOVE_APP_ERROR:
                observer.onRemoveAppError((String) args[0]);
                break;
            case TYPE_SORT_APPS_SUCCESS:
                observer.onAppsSorted((List<PortalModel>) args[0]);
                break;
            case TYPE_SORT_APPS_ERROR:
                observer.onSortAppsError((String) args[0]);
                break;
            case TYPE_LOAD_RECOMMEND_APP_LIST_SUCCESS:
                observer.onRecommendAppsLoaded((List<PortalModel>) args[0]);
                break;
            case TYPE_LOAD_RECOMMEND_APP_LIST_ERROR:
                observer.onRecommendAppsError((String) args[0]);
                break;
            default:
                break;
        }
    }

    /**
     * No messages are handled here.
     */
    @Override
    protected void handleMessage2(Message msg) {
    }

    /**
     * Results arrive only through listeners: success carries the marked list, and the load error
     * type carries a message from the network failure, from the background task, or from the
     * string resource app_center_3 when the list is null.
     */
    public void loadAllApps() {
        CustAllAppListRequest request = new CustAllAppListRequest(new Response.ResponseCallback<List<PortalModel>>() {
            @Override
            protected void onSuccess(final List<PortalModel> apps) {
                // The local lookups run in AsyncTaskHelper, so listeners are notified from success
                // or onError only after the marking has finished.
                AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

                    PortalModelDao dao = new PortalModelDao("");

                    @Override
                    public void run(Object tag) throws AbsException {
                        // A null or empty list skips the marking; success then still reports an
                        // empty list as loaded and a null list as an error.
                        if (apps == null || apps.isEmpty()) {
                            return;
                        }
                        for (PortalModel app : apps) {
                            PortalModel portalModel = dao.queryById(app.getAppId());
                            // apps already stored locally get request status 2
                            if (portalModel != null) {
                                app.reqStatus = 2;
                            }
                        }
                    }

                    @Override
                    public void success(Object tag) {
                        if (apps == null) {
                            notifyListeners(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, ResourceUtils.getStringById(R.string.app_center_3));
                        } else {
                            notifyListeners(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS, apps);
                        }

                    }

                    @Override
                    public void onError(Object tag, AbsException exception) {
                        notifyListeners(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, exception.getMsg());
                    }
                });
            }

            @Override
            protected void onFail(NetworkException exception) {
                notifyListeners(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, exception.getErrorMessage());
            }
        });

        NetManager.getInstance().enqueue(request);
    }

    /**
     * appId goes into the removal request, and app is only handed back to onAppRemoved on success;
     * a failed result reports an empty error string.
     */
    public void removeApp(final String appId, final PortalModel app) {
        RemoveAppRequest request = new RemoveAppRequest();
        request.appId = appId;
        EcliteRequestSender.executeWithCallback(request, new OrderResponse(), new ResultCallback() {

            @Override
            public void onResult(Object resultObj) {
                InviteResult result = (InviteResult) resultObj;
                if (result.isOk()) {
                    notifyListeners(UpdateType.TYPE_REMOVE_APP_SUCCESS, app);
                } else {
                    notifyListeners(UpdateType.TYPE_REMOVE_APP_ERROR, "");
                }
            }
        });
    }

    /**
     * Sends the ids in list order, so each app's position in apps is the order being saved; on
     * success the same list object is passed to onAppsSorted. An empty list sends an empty id
     * array.
     */
    public void sortApps(final List<PortalModel> apps) {
        CustAppOrderRequest request = new CustAppOrderRequest();

        String[] appIds = new String[apps.size()];
        for (int i = 0; i < apps.size(); ++i) {
            appIds[i] = apps.get(i).getAppId();
        }
        request.appIds = appIds;
        EcliteRequestSender.executeWithCallback(request, new OrderResponse(), new ResultCallback() {

            @Override
            public void onResult(Object resultObj) {
                InviteResult result = (InviteResult) resultObj;
                if (result.isOk()) {
                    notifyListeners(UpdateType.TYPE_SORT_APPS_SUCCESS, apps);
                } else {
                    notifyListeners(UpdateType.TYPE_SORT_APPS_ERROR, result.getError());
                }
            }
        });
    }

    /**
     * dispatchEvent handles each constant and casts args[0] to the type its callback expects.
     */
    public enum UpdateType {
        TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS,
        TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR,
        TYPE_REMOVE_APP_SUCCESS,
        TYPE_REMOVE_APP_ERROR,
        TYPE_SORT_APPS_SUCCESS,
        TYPE_SORT_APPS_ERROR,
        TYPE_LOAD_RECOMMEND_APP_LIST_SUCCESS,
        TYPE_LOAD_RECOMMEND_APP_LIST_ERROR
    }

    /**
     * Called through dispatchEvent with the single notification argument; the list methods receive
     * the list object given to notifyListeners, not a copy.
     */
    public interface AppCenterCallback {
        void onAllAppsLoaded(List<PortalModel> apps);

        void onAppsSorted(List<PortalModel> apps);

        void onRecommendAppsLoaded(List<PortalModel> apps);

        void onAppRemoved(PortalModel removedApp);

        void onLoadAppsError(String error);

        void onRemoveAppError(String error);

        void onSortAppsError(String error);

        void onRecommendAppsError(String error);
    }
}
