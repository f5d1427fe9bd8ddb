/*
 * Wraps the SWLocationClient singleton so that app code can submit POI collect, query and delete
 * requests and ask for a location, then turns the client's listener callbacks back into
 * RequestCallback or LocationCallback calls. Each submit first checks ElbsSwitch, records one
 * request id and callback in shared fields, registers this object as the matching listener and
 * starts the UI request. Listener results reach that callback only while the callback still
 * reports the recorded id. A location request runs on an Rx subscription whose handle is kept in
 * locationDisposable, which onRelease disposes.
 */
package com.galvonex.checkin.location;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectReqData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectRespData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWQueryRespData;
import com.melvarex.x.collect.CollectListener;
import com.melvarex.x.collect.DeleteListener;
import com.melvarex.x.collect.LocationListener;
import com.melvarex.x.collect.QueryListener;
import com.melvarex.x.collect.SWLocationClient;
import com.melvarex.x.collect.entities.CollectData;
import com.melvarex.x.collect.entities.CollectPoint;
import com.melvarex.x.collect.entities.CollectQueryData;
import com.melvarex.x.collect.entities.CollectResponseData;
import com.melvarex.x.collect.entities.DeleteData;
import com.melvarex.x.collect.entities.DeleteResponseData;
import com.melvarex.x.collect.entities.LocationData;
import com.melvarex.x.collect.entities.QueryData;
import com.melvarex.x.collect.entities.QueryResponseData;
import com.galvonex.log.Logger2;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ElbsLocationManager implements CollectListener, DeleteListener, LocationListener, QueryListener {

    /**
     * Gets location results from onLocationSuccess and onError, and also a code of -1 when the
     * location request cannot be started.
     */
    public static interface LocationCallback {

        void onSuccess(int errCode, String errMsg, LocationData data);

        void onFail(int errCode, String errMsg);

    }

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out an instance
     * that is only partly built.
     */
    private static volatile ElbsLocationManager instance;

    private final Object sLock = new Object();


    /**
     * The single request slot shared by collect, query and delete. A new submit overwrites it,
     * whichever kind came before.
     */
    private RequestCallback requestCallback;
    private LocationCallback locationCallback;

    /**
     * Set only by startLocation and cleared by disposeLocationSubscription, so it is null whenever
     * no location subscription is pending.
     */
    private Disposable locationDisposable;

    private String requestId;


    /**
     * Listeners are unregistered and the client stopped only while the switch is open. Any
     * exception is logged and not rethrown. The request and location callbacks stay set, so a
     * later startLocate still has a callback to reuse.
     */
    public void onRelease() {
        try {
            if (ElbsSwitch.isOpen()) {
                SWLocationClient mSWLocationClient = SWLocationClient.getInstance();
                mSWLocationClient.unregisterCollectListener();
                mSWLocationClient.unregisterDeleteListener();
                mSWLocationClient.unregisterQueryListener();
                mSWLocationClient.unregisterLocationListener();
                mSWLocationClient.stop();
            }
            // Runs even when the switch is closed, so a pending location subscription is always
            // dropped.
            disposeLocationSubscription();
        } catch (Exception e) {
            Logger2.e("ELBSLocation", "ELBS onStop exception:" + e.getMessage());
        }
    }


    public static ElbsLocationManager getInstance() {
        if (instance == null) {
            synchronized (ElbsLocationManager.class) {
                if (instance == null) {
                    instance = new ElbsLocationManager();
                }
            }
        }
        return instance;
    }

    private ElbsLocationManager() {
    }

    /**
     * Must run before the listener is registered, because isRequestStale reads these fields as
     * soon as a listener callback arrives.
     */
    private void bindRequest(String requestId, RequestCallback requestCallback) {
        this.requestId = requestId;
        this.requestCallback = requestCallback;
    }


    /**
     * Nothing is reported to the callback when the switch is closed or the arguments are invalid;
     * the method only logs and returns.
     */
    public void submitCollect(CollectData collectData, String requestId, RequestCallback callback) {
        if (!ElbsSwitch.isOpen()) {
            Logger2.d("ELBSLocation", "elbs not open.");
            return;
        }
        SWLocationClient collectClient = SWLocationClient.getInstance();
        if (TextUtils.isEmpty(requestId) || null == collectClient || null == callback) {
            Logger2.d("ELBSLocation", "collect data invalid.");
            return;
        }
        bindRequest(requestId, callback);
        collectClient.registerCollectListener(this);
        // A false return means the request never started and no listener call will follow, so the
        // failure is reported here instead.
        boolean collectYes = collectClient.submitCollectDataUI(collectData);
        if (!collectYes) {
            callback.onCollectFail("采集POI失败，请稍后再试");
        }
    }


    public void submitQuery(QueryData queryData, String requestId, RequestCallback callback) {
        if (!ElbsSwitch.isOpen()) {
            Logger2.d("ELBSLocation", "elbs not open.");
            return;
        }
        SWLocationClient collectClient = SWLocationClient.getInstance();
        if (TextUtils.isEmpty(requestId) || null == collectClient || null == callback) {
            Logger2.d("ELBSLocation", "query data invalid.");
            return;
        }
        bindRequest(requestId, callback);
        collectClient.registerQueryListener(this);
        boolean queryYes = collectClient.queryCollectDataUI(queryData);
        if (!queryYes) {
            callback.onQueryFail("查询POI失败，请稍后再试");
        }
    }

    public void submitDelete(DeleteData deleteData, String requestId, RequestCallback callback) {
        if (!ElbsSwitch.isOpen()) {
            Logger2.d("ELBSLocation", "elbs not open.");
            return;
        }
        SWLocationClient collectClient = SWLocationClient.getInstance();
        if (TextUtils.isEmpty(requestId) || null == collectClient || null == callback) {
            Logger2.d("ELBSLocation", "delete data invalid.");
            return;
        }
        bindRequest(requestId, callback);
        collectClient.registerDeleteListener(this);
        boolean deleteYes = collectClient.deleteCollectDataUI(deleteData);
        if (!deleteYes) {
            callback.onDeleteFail("删除POI失败，请稍后再试");
        }
    }

    @Override
    public void onCollectSuccess(int i, String s, CollectResponseData collectResponseData) {
        // Drops the result when no request is bound or the callback's current id no longer matches
        // the one recorded by bindRequest.
        if (isRequestStale()) {
            return;
        }
        // Only the first collect point is used. A null response or an empty point list falls
        // through to onCollectFail with the client's message.
        if (null != collectResponseData && !ResourceUtils.isCollectionEmpty(collectResponseData.getCollectPoints())) {
            CollectPoint collectPoint = collectResponseData.getCollectPoints().get(0);
            Logger2.d("ELBSLocation", "onCollectPointSuccess:" + collectPoint.toString());
            // Address, POI name and collector id come from the caller's own request, while code,
            // coordinates and position id come from the client response. If the caller returns no
            // request, the client message is reported as a failure.
            SWCollectReqData collectData = requestCallback.getCollectRequest();
            if (null != collectData) {
                SWCollectRespData respData = new SWCollectRespData();
                respData.address = collectData.address;
                respData.poiName = collectData.poiName;
                respData.cpCode = collectPoint.getCpCode();
                respData.lat = collectPoint.getLatitude();
                respData.lng = collectPoint.getLongitude();
                respData.positionId = collectResponseData.getPoiId();
                respData.collectorId = collectData.collectorId;
                Logger2.d("ELBSLocation", "onCollectRespSuccess:" + respData.toString());
                requestCallback.onCollectResult(respData);
                return;
            }
        }
        requestCallback.onCollectFail(s);

    }

    /**
     * For example, with requestId "r1" bound but getRequestId() now returning "r2", this is true
     * and the result is ignored.
     */
    private boolean isRequestStale() {
        return TextUtils.isEmpty(requestId)
                || null == requestCallback
                || !TextUtils.equals(requestCallback.getRequestId(), requestId);
    }

    @Override
    public void onCollectError(int i, String s) {
        if (isRequestStale()) {
            return;
        }
        requestCallback.onCollectFail(s);
    }

    @Override
    public void onDeleteSuccess(int i, String s, DeleteResponseData deleteResponseData) {
        if (isRequestStale()) {
            return;
        }
        // Success needs only a non-null response; its content is not read.
        if (null != deleteResponseData) {
            requestCallback.onDeleteResult();
        } else {
            requestCallback.onDeleteFail(s);
        }
    }

    @Override
    public void onDeleteError(int i, String s) {
        if (isRequestStale()) {
            return;
        }
        requestCallback.onDeleteFail(s);
    }

    @Override
    public void onQuerySuccess(int i, String s, QueryResponseData queryResponseData) {
        if (isRequestStale()) {
            return;
        }
        // An empty or null collect list is still passed on as a result. Only a null response
        // counts as a failure.
        if (null != queryResponseData) {
            List<CollectQueryData> collectData = queryResponseData.getCollectList();
            SWQueryRespData respData = new SWQueryRespData();
            respData.queryData = collectData;
            if (!ResourceUtils.isCollectionEmpty(collectData)) {
                for (CollectQueryData collectDatum : collectData) {
                    Logger2.d("ELBSLocation", "***&&*****onQuery***&&********:" + collectDatum.toString());
                }
            }
            requestCallback.onQueryResult(respData);
        } else {
            requestCallback.onQueryFail(s);
        }
    }

    @Override
    public void onQueryError(int i, String s) {
        if (isRequestStale()) {
            return;
        }
        requestCallback.onQueryFail(s);
    }


    /**
     * The home screen locates again on each resume, for whoever last asked for a location;
     * onRelease undoes it when the home screen goes.
     */
    public static void startLocate() {
        // Reuses the last callback given to startLocation, which may be null. Results then reach
        // no one, though the listener is still registered.
        ElbsLocationManager manager = getInstance();
        manager.requestLocation(manager.locationCallback);
    }

    /**
     * When the switch is closed the callback is not called at all.
     */
    public void requestLocation(LocationCallback callback) {
        if (!ElbsSwitch.isOpen()) {
            Logger2.d("ELBSLocation", "elbs not open.");
            return;
        }
        startLocation(callback);
    }


    /**
     * The callback is stored before the listener is registered, so onLocationSuccess and onError
     * use it. A later call replaces it for all results still pending.
     */
    public void startLocation(final LocationCallback callback) {
        locationCallback = callback;
        SWLocationClient.getInstance().registerLocationListener(this);
        // A one-slot array lets the anonymous Consumer compare its own subscription with
        // locationDisposable, which a newer startLocation may already have replaced.
        final Disposable[] subscription = new Disposable[1];
        try {
            locationDisposable = subscription[0] = AsyncUtils.subscribeDelayed(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // An exception from sceneRecognizeUI is logged and leaves this false, so the
                    // Consumer reports it as a failed start.
                    boolean locationYes = false;
                    try {
                        locationYes = SWLocationClient.getInstance().sceneRecognizeUI();
                    } catch (Exception e) {
                        Logger2.d("ELBSLocation", "asyncRequestLocation error.");
                    }
                    emitter.onNext(locationYes);
                    emitter.onComplete();
                }
            }, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    onResult(aBoolean);
                }

                public void onResult(Boolean locationYes) throws Exception {
                    // Only a false start result reports -1 to this call's own callback. A true
                    // result means the real location arrives later through onLocationSuccess or
                    // onError.
                    if (null != locationYes && false == locationYes) {
                        if (null != callback) {
                            callback.onFail(-1, "定位失败");
                        }
                    }
                    // The subscription, if still the current one, is dropped after its single result
                    // so onRelease has nothing left to dispose.
                    if (locationDisposable == subscription[0]) {
                        disposeLocationSubscription();
                    }
                }
            }, 0L);
        } catch (Exception e) {
            Logger2.e("ELBSLocation", "asyncRequestLocation error.");
        }
    }

    /**
     * Safe to call repeatedly, because the field is null after the first call and later calls do
     * nothing.
     */
    private void disposeLocationSubscription() {
        if (null != locationDisposable) {
            if (!locationDisposable.isDisposed()) {
                locationDisposable.dispose();
            }
            locationDisposable = null;
        }
    }

    @Override
    public void onLocationSuccess(int code, String msg, LocationData result) {
        // No request id check is made here; whichever LocationCallback was set last gets every
        // location result.
        if (null != locationCallback) {
            locationCallback.onSuccess(code, msg, result);
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        if (null != locationCallback) {
            locationCallback.onFail(code, errMsg);
        }

    }

    /**
     * Implemented by the caller of submitCollect, submitQuery and submitDelete. Each method runs
     * only for a request whose id still matches.
     */
    public static interface RequestCallback {

        /**
         * Compared with the id passed at submit time on every listener callback, so changing it
         * stops all further results.
         */
        String getRequestId();

        void onCollectResult(SWCollectRespData respData);

        void onCollectFail(String errorInfo);

        void onQueryResult(SWQueryRespData respData);

        void onQueryFail(String errorInfo);

        void onDeleteResult();

        void onDeleteFail(String errorInfo);

        /**
         * Read only in onCollectSuccess to fill in the fields the client response does not carry.
         * Returning null turns a successful collect into onCollectFail.
         */
        SWCollectReqData getCollectRequest();


    }

}
