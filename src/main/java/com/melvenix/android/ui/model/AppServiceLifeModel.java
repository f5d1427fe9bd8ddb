/*
 * Fetches the app detail with NetManager, writes a non-null result through PortalModelDao, and
 * sends the outcome to each listener according to which interface it implements. loadApp simply
 * calls loadAppDetail.
 */
package com.melvenix.android.ui.model;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

/**
 * Loads an app's detail, stores it in the local portal table, then tells listeners. Only listeners
 * that are AppDetailListener or LifeListener receive the events.
 */
public class AppServiceLifeModel extends WeakListenerModel<WeakListenerModel.Callback2, AppServiceLifeModel.UpdateType>{

    public enum UpdateType{
        GET_APP_DETAIL_SUCCESS, GET_APP_DETAIL_FAIL
    }

    public interface AppDetailListener extends Callback2{
        void onAppDetailSuccess(PortalModel app);
        void onAppDetailFail();
    }

    public interface LifeListener extends Callback2{
        void onAppLoaded(PortalModel app);
        void onError();
    }

    @Override
    protected void dispatchEvent(Callback2 listener, UpdateType updateType, Object... args) {
        switch (updateType){
            case GET_APP_DETAIL_SUCCESS:
                // A listener that implements both interfaces gets only the AppDetailListener call,
                // because that branch is checked first; a listener that is only a Callback2 gets
                // nothing.
                if(listener instanceof AppDetailListener) {
                    AppDetailListener appDetailListener = (AppDetailListener) listener;
                    appDetailListener.onAppDetailSuccess((PortalModel) args[0]);
                } else if (listener instanceof LifeListener) {
                    ((LifeListener) listener).onAppLoaded((PortalModel) args[0]);
                }
                break;
            case GET_APP_DETAIL_FAIL:
                if(listener instanceof AppDetailListener) {
                    AppDetailListener appDetailListener = (AppDetailListener) listener;
                    appDetailListener.onAppDetailFail();
                } else if (listener instanceof LifeListener) {
                    ((LifeListener) listener).onError();
                }
                break;
        }
    }

    /**
     * 加载轻应用详情
     * @param appId String
     */
    public void loadAppDetail(String appId){
        // A null or empty appId returns at once, so no request is sent and no listener hears
        // anything.
        if(TextUtils.isEmpty(appId)){
            return;
        }
        NetManager.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                // The result is cast to PortalModel because the callback is a raw
                // ResponseCallback.
                handleModel((PortalModel) result);
            }
            protected void handleModel(PortalModel result){
                if (result != null) {
                    PortalModelDao dao = new PortalModelDao("");
                    dao.updateItem(result);
                }
                // Success is sent even when result is null, so both listener types must accept a
                // null PortalModel; only the database write is skipped in that case.
                notifyListeners(UpdateType.GET_APP_DETAIL_SUCCESS, result);
            }

            @Override
            protected void onFail(NetworkException e) {
                notifyListeners(UpdateType.GET_APP_DETAIL_FAIL);
            }
        }));
    }

    /** Loads the app's detail for LifeListener listeners. */
    public void loadApp(String appId){
        loadAppDetail(appId);
    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
