/*
 * Manages offline check-ins that are waiting to be uploaded. loadPendingRescues reads them from
 * the offline database, deletes those older than a cutoff and returns the rest. Each record is
 * then resubmitted through the sign model that matches its kind. The three sign methods only
 * submit and return whether the submission succeeded; removing a record is left to deleteRescue.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.data.database.DASignOfflineHelper;
import com.galvonex.checkin.utils.SignOfflineUtils;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线补签
 */
public class DAttendRescueModel {

    private DASignOfflineHelper offlineHelper;//补签数据数据
    private CheckinSignModel signInRescuer;//上班补签
    private OutdoorSignModel signOutRescuer;//外勤签退
    private PhotoSignPresenter photoSignRescuer;//外勤拍照签到

    public DAttendRescueModel(Context ctx){
        offlineHelper = new DASignOfflineHelper(ctx, "");
        signInRescuer = new CheckinSignModel(ctx);
        signOutRescuer = new OutdoorSignModel(ctx);
        photoSignRescuer = new PhotoSignPresenter(ctx);

    }

    /**
     * 加载未上传记录
     */
    public List<DASignOfflineData> loadPendingRescues(){

        if (offlineHelper == null) {
            offlineHelper = new DASignOfflineHelper(MelvenixApplication.getContext(), "");
        }
        // Records whose time is at or after the getSixDaysAgoMillis cutoff are kept, and older
        // ones are deleted before returning; the result is a new list, empty rather than null when
        // nothing is stored.
        long sixDaysAgo = SignOfflineUtils.getSixDaysAgoMillis(System.currentTimeMillis());

        ArrayList<DASignOfflineData> signOfflineDataList = new ArrayList<>();
        List<DASignOfflineData> allSignOfflineData = offlineHelper.queryAll();
        List<DASignOfflineData> overdueSignOfflineData = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(allSignOfflineData)) {//离线数据不为空
            for (DASignOfflineData offlineData : allSignOfflineData) {
                if (offlineData.time >= sixDaysAgo) {//未过期，存入未过期离线list
                    signOfflineDataList.add(offlineData);
                } else {
                    overdueSignOfflineData.add(offlineData);
                }
            }
        }

        if(!ResourceUtils.isCollectionEmpty(overdueSignOfflineData)){//删除过期离线数据
            for (DASignOfflineData data : overdueSignOfflineData) {
                deleteRescue(data);
            }
        }

        return signOfflineDataList;
    }

    /**
     * 删除记录
     */
    public void deleteRescue(DASignOfflineData data){
        if(offlineHelper != null){
            // delelteItem returns a row count; only a positive count is logged as success, and the
            // outcome is never returned to the caller.
            boolean deleteSuccess = offlineHelper.delelteItem(data) > 0;
            Logger2.info("DAttendRescueModel", "deleteRescueAttend: " + deleteSuccess);
        }
    }

    /**
     * 拍照签到
     */
    public boolean signPhotoRescue(DASignOfflineData data){
        // clockInType 5 maps to sign type 1 and any other value to 2, so 5 gives 1 and 3 gives 2.
        int signType = data.clockInType == 5 ? 1 : 2;
        boolean submitSuccess = photoSignRescuer.signWithAttachments(signType, data.feature, data.time,
                data.xtoken, data.token, data.configId, data.photoIds, data.attachment);
        Logger2.info("DAttendRescueModel","signPhotoRescue:"+ submitSuccess);
        return submitSuccess;
    }

    /**
     * 外勤签退
     */
    public boolean signOutRescue(DASignOfflineData data){
        boolean submitSuccess = signOutRescuer.submitOfflineSign(data);
        Logger2.info("DAttendRescueModel","signOutRescue:"+ submitSuccess);
        return submitSuccess;
    }

    /**
     * 上班签到
     */
    public boolean signInRescue(DASignOfflineData data) {
        // Passes the stored location, Wi-Fi, photo, token and config fields straight to
        // submitSignIn; the boolean result is only logged and returned.
        boolean submitSuccess = signInRescuer.submitSignIn(
                data.lat, data.lng,
                data.ssid, data.bssid, data.photoIds,
                data.xtoken, data.token, data.configId, data.feature, data.positionId);
        Logger2.info("DAttendRescueModel", "signInRescue: "+ submitSuccess);
        return submitSuccess;
    }

}
