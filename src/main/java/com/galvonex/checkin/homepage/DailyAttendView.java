/*
 * Declares what the daily attendance page must offer to DailyAttendPresenter: map and location
 * display, the sign record list, the sign button state, and loading, progress and toast feedback.
 * The presenter holds it as its only path to the screen.
 */
package com.galvonex.checkin.homepage;

import android.util.SparseBooleanArray;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.control.CheckInStateCtrl;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.homepage.control.MapController;
import com.galvonex.checkin.homepage.model.DailyAttendModel;

import java.util.List;

public interface DailyAttendView {
    interface DailyAttendViewCallback {

        void showMapView(LatLng latLng, DailyAttendAMapCtrl.CompanyStateListener companyStateListener);

        void removeCheckInRecord(DASignFinalData dASignFinalData, int checkType);

        void addCheckInRecord(DASignFinalData dASignFinalData, String uploadInfo, int signType);

        void updateLocation(KDLocation kdLocation, int type);

        /**
         * The page receives the model's LocationReadyCallback together with the location and the
         * filter, so the model hears back once the relocation is done.
         */
        void relocate(KDLocation mLocation, int mCheckFilter, DailyAttendModel.LocationReadyCallback locationReadyCallback);

        void setMapController(MapController mapController);

        MapController getMapController();

        void finishRefresh();

        void dismissProgress();

        void updateCompanyInside(LatLng latLng);

        void showGpsAttendSets(List<DGpsAttendSetsBean> companies);

        void showLoading(boolean show);

        void showToast(String msg);

        void updateLocationOnMap(boolean locationError, KDLocation mLocation, int checkType);

        /**
         * Replaces the shown record list with the given records, custom points and label flags.
         */
        void changeCheckInRecordList(List<DASignFinalData> signData, List<PointBean> customPoints, int oldType, SparseBooleanArray customLabels);

        /**
         * Paired with getCheckInStateBuilder: the presenter reads the current builder, changes its
         * title and passes it back here.
         */
        void updateCheckInStateBtn(CheckInStateCtrl.StateBuilder builder);

        CheckInStateCtrl.StateBuilder getCheckInStateBuilder();

        void refreshCheckInStateBtnTitleAtComposite(String defaultTitle);

        void startRescueActivity();

        void showFaceRecognizeTip(boolean isShow);

    }
}
