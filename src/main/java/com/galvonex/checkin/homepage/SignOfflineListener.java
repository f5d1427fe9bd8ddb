/*
 * Drives the offline-record rescue screen through RescueAttendController. It reads pending records
 * through AttendUploadManager's shared model and starts uploads with itself as the callback. The
 * upload-all control stays disabled from onUploadStart until onUploadFinished. Setting up the view
 * starts an upload right away, so stored records are retried each time the screen is initialized.
 */
package com.galvonex.checkin.homepage;

import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.HomePageEvent;
import com.galvonex.checkin.event.SignEvent;
import com.galvonex.checkin.homepage.view.RescueAttendController;
import com.galvonex.log.Logger2;

import java.util.List;

public class SignOfflineListener implements AttendUploadManager.UploadCallback {

    private RescueAttendController view;

    SignOfflineListener(RescueAttendController controller) {
        view = controller;
    }

    private List<DASignOfflineData> loadOfflineData() {
        return AttendUploadManager.getSharedModel().loadPendingRescues();
    }

    public void uploadAllFailedAttend(View v) {
        Logger2.debug("DAttendRescuePresenter", "uploadAllFailedAttend");
        view.refreshRescueList();
        // If a run is already going, the manager returns without calling back, so the button state
        // is left to that run.
        AttendUploadManager.getInstance().uploadAllFailureAttend(this);
    }

    public void deleteFailedAttend(DASignOfflineData signOfflineData) {
        Logger2.debug("DAttendRescuePresenter", "deleteExceptionAttend");
        AttendUploadManager.getSharedModel().deleteRescue(signOfflineData);
        view.removeFailedItem(signOfflineData);
        // After the local delete, the count is reloaded from storage rather than lowered by one.
        List<DASignOfflineData> data = loadOfflineData();
        view.updateFailedCount(data);
        // Posted after each manual delete; uploads post SignEvent(101) instead.
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new SignEvent(102));
    }

    public void initRescueView() {
        Logger2.debug("DAttendRescuePresenter", "initRescueDataAndView");
        List<DASignOfflineData> dataList = loadOfflineData();
        view.bindRescueList(dataList);
        view.updateFailedCount(dataList);
        view.refreshRescueList();
        AttendUploadManager.getInstance().uploadAllFailureAttend(this);
    }

    public void notifyRescueAttendUpload(HomePageEvent homePageEvent) {
        Logger2.debug("DAttendRescuePresenter", "notifyRescueAttendUpload");
        if (homePageEvent != null) {
            view.onUploadResult(homePageEvent.data);
        }
    }

    @Override
    public void onUploadStart() {
        view.setUploadAllEnabled(false);
    }

    @Override
    public void onUploadFinished(boolean success) {
        // false arrives both when there was nothing to upload and when any record failed, so the
        // toast shows in either case.
        if (!success) 
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.ext_183);
        
        view.setUploadAllEnabled(true);
    }

    @Override
    public void onUploadProgress(int total, int uploaded) {

    }
}
