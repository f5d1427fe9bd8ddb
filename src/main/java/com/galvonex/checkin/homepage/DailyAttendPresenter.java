/*
 * Sits between the daily attendance page and DailyAttendModel. Lifecycle calls and user actions
 * from the activity go to the model, and the model calls back the update methods here, which
 * forward to the DailyAttendViewCallback. Deleting a record is the one action this class sends to
 * the server directly, through NetManager. The firstResume flag ties onResume to startFirstLocate:
 * the model's resume work is skipped until startFirstLocate has registered the model's callbacks
 * once.
 */
package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.event.FaceEnrollEvent;
import com.galvonex.checkin.homepage.control.CheckInStateCtrl;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.homepage.control.MapController;
import com.galvonex.checkin.homepage.control.state.StateEvent;
import com.galvonex.checkin.homepage.model.DailyAttendModel;
import com.galvonex.checkin.request.DAttendDeleteRecordRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.log.Logger2;

import java.util.List;

public class DailyAttendPresenter {
    private DailyAttendModel model;
    /**
     * While this is true, onResume skips the model; startFirstLocate clears it the first time it
     * runs.
     */
    private boolean firstResume = true;
    private DailyAttendView.DailyAttendViewCallback view;


    /**
     * The model receives both the activity and this presenter, which is how its results reach the
     * update methods below.
     */
    DailyAttendPresenter(DailyAttendHomePageActivity dailyAttendHomePageActivity, DailyAttendView.DailyAttendViewCallback viewCallback) {
        view = viewCallback;
        model = new DailyAttendModel(dailyAttendHomePageActivity, this);
    }

    public List<DWifiAttendSetsBean> getWifiAttendSets() {
        return model.getWifiAttendSets();
    }

    /**
     * Starts a new location pass in the model, the same call that relocate makes.
     */
    public void refreshSignList() {
        model.startLocating();
    }

    void clearSignList() {
        model.clearCacheData();
    }

    public void locateCustomer(LatLng latLng, DailyAttendAMapCtrl.CompanyStateListener companyStateListener) {
        view.showMapView(latLng, companyStateListener);
    }

    public void onCreate() {
        Logger2.info("DailyAttendPresenter", "onCreate: >>> ");
        model.onCreate();
    }

    public void onResume() {
        Logger2.info("DailyAttendPresenter", "onResume: >>> ");
        // Skipped until startFirstLocate has run once.
        if (!firstResume) {
            model.onResume();
        }
    }

    public void onPause() {
        Logger2.info("DailyAttendPresenter", "onPause: >>> ");
        model.onPause();
    }

    public void onDestroy() {
        Logger2.info("DailyAttendPresenter", "onDestroy: >>> ");
        model.onDestroy();
    }

    /** Locates again and refreshes the records, as the relocation tip's button asks. */
    public void relocate() {
        model.startLocating();
    }

    /** A tapped record opens the sign record page. */
    public void openRecordDetail(DASignFinalData record) {
        model.openSignRecord();
    }

    /**
     * Deletes a record on the server; on success the list is refreshed, on failure the server's
     * message is shown.
     */
    public void deleteRecord(DASignFinalData record, int mode) {
        DAttendDeleteRecordRequest request = new DAttendDeleteRecordRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                refreshSignList();
            }

            @Override
            protected void onFail(NetworkException exception) {
                showToast(exception.getErrorMessage());
            }
        });
        // Only the record's id is sent as the request parameter.
        request.setParams(record.getRecordId());
        // The request is enqueued, so this method returns before the server answers and the
        // callbacks run later.
        NetManager.getInstance().enqueue(request);
    }

    public void updateSignListFromLocal() {
        Logger2.info("DailyAttendPresenter", "updateSignListFromLocal: >>> ");
        model.restoreLocalPoints();
    }

    /**
     * Its body runs once per presenter: later calls find firstResume false and do nothing,
     * whatever canFillList is.
     */
    public void startFirstLocate(boolean canFillList) {
        if (firstResume) {
            firstResume = false;
            model.registerCallbacks(canFillList);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        model.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        model.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void loadGpsSets() {
        model.refreshSignConfig();
    }

    public void resumeLocating() {
        model.onLocateClick();
    }

    /**
     * Starts a sign in the model with the tapped view, no extra data and the flag false.
     */
    public void onLocateClick(View v) {
        model.signIn(v, null, false);
    }

    /**
     * Opens the sign record page in the model, the same call that a tapped record makes.
     */
    public void stopLocating() {
        model.openSignRecord();
    }

    /**
     * Only the model's title text is updated from the flag.
     */
    public void setLocatingEnabled(boolean locatingEnabled) {
        model.updateTitleText(locatingEnabled);
    }

    public void showLocation() {
        model.updateSignTitle();
    }

    public void setMapController(MapController mapController) {
        view.setMapController(mapController);
    }

    public MapController getMapController() {
        return view.getMapController();
    }

    public void showToast(String msg) {
        view.showToast(msg);
    }

    public void updateSignRecords(List<DASignFinalData> signRecords, List<PointBean> points, int index, SparseBooleanArray checked) {
        view.changeCheckInRecordList(signRecords, points, index, checked);
    }

    public void updateSignRecordPoint(DASignFinalData signRecord, String name, int type) {
        view.addCheckInRecord(signRecord, name, type);
    }

    /**
     * The view drops the record first, and then the model is told about the change.
     */
    public void updateSignRecord(DASignFinalData signFinalData, int type) {
        view.removeCheckInRecord(signFinalData, type);
        model.onSignRecordUpdate(signFinalData);
    }

    public void updateCompanies(List<DGpsAttendSetsBean> gpsAttendSets) {
        view.showGpsAttendSets(gpsAttendSets);
    }

    public void updateLocation(KDLocation location, int flag) {
        view.updateLocation(location, flag);
    }

    public void updateLocationState(boolean isLocation, KDLocation kdLocation, int type) {
        view.updateLocationOnMap(isLocation, kdLocation, type);
    }

    public void setCustomerLocation(LatLng latLng) {
        view.updateCompanyInside(latLng);
    }

    public void requestMapRefresh() {
        view.finishRefresh();
    }

    public void requestLocation(KDLocation location, int mCheckFilter, DailyAttendModel.LocationReadyCallback locationReadyCallback) {
        view.relocate(location, mCheckFilter, locationReadyCallback);
    }

    /** Shows the sign button in the given state, titled as the state is. */
    public void updateState(StateEvent state) {
        view.updateCheckInStateBtn(new CheckInStateCtrl.StateBuilder(state));
    }

    /** Gives the sign button's current state a new title. */
    public void setTitle(String title) {
        // Reads the current builder back from the view, so the state is kept and only the title
        // changes.
        view.updateCheckInStateBtn(view.getCheckInStateBuilder().setTitle(title));
    }

    public void setFaceRecognitionEnabled(boolean enabled) {
        view.showFaceRecognizeTip(enabled);
    }

    public void addSignRecord(DASignFinalData finalData) {
        // The record's removeRecordId is shown as the point name, and the model's current sign
        // mode is used as the type.
        updateSignRecordPoint(finalData, finalData.getRemoveRecordId(), model.getSignMode());
    }

    public void setSignEnabled(boolean signEnabled) {
        model.onSignToggle(signEnabled);
    }

    public void showMessage(String msg) {
        // Hands the text to the model's offline-record save, not to the view.
        model.saveOfflineRecord(msg);
    }

    public void showLoading(boolean show) {
        view.showLoading(show);
    }

    public void updateFaceVerify(FaceEnrollEvent faceEnrollEvent) {
        model.updateFaceVerify(faceEnrollEvent);
    }

    public void handleFaceRecognizeSignIn(FaceCompareWrapper s) {
        // Face comparison results go straight to the model.
        model.onFaceCompareResult(s);
    }

    public void dismissProgress() {
        view.dismissProgress();
    }

    public DAFaceEnrollWrapper getFaceEnrollWrapper() {
        return model.buildFaceEnrollWrapper();
    }
}
