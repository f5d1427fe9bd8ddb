/*
 * Starts either a liveness check or an ID-card scan from a host Activity, after a license step for
 * that flow. Each method reads a key with LicenseUtils, passes a flow-specific license manager to
 * Manager.a and a key string to Manager.uO, then checks the license manager's aXL value. A
 * positive value starts the flow's Activity for a result with the caller's request code; otherwise
 * a "400" DetectModel is handed to the DetectListener at once. The listener therefore only sees
 * the license-failure case here.
 */
package com.alnedex.livedetect;

import android.app.Activity;
import android.content.Intent;

import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.alnedex.livedetect.activity.IDCardRecognizeActivity;
import com.alnedex.livedetect.activity.LivenessActivity;
import com.alnedex.livedetect.model.DetectModel;
import com.alnedex.livedetect.util.CardConfigUtils;
import com.alnedex.livedetect.util.LicenseUtils;

public class DetectLauncher {
    private Activity mActivity;
    private DetectListener listener;

    public DetectLauncher(Activity mActivity,DetectListener listener){
        this.mActivity = mActivity;
        this.listener = listener;
    }

    /**
     * 活体检测
     */
    public void startLivenessDetection(int requestCode) {

        String uuid = LicenseUtils.getLicenseKey(mActivity);

        Manager manager = new Manager(mActivity);
        LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(mActivity);
        manager.a(livenessLicenseManager);
        manager.uO(uuid);

        // Only a positive aXL value opens the camera screen; zero or negative reports the
        // authorization failure instead.
        if (livenessLicenseManager.aXL() > 0) {
            Intent intent;
            intent = new Intent(mActivity, LivenessActivity.class);
            // The request code is passed through unchanged so the host can match the returned
            // result.
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            DetectModel detectModel = new DetectModel(
                    "400",
                    "",
                    "授权联网失败,请重试",
                    "",
                    "",
                    "");
            // Called synchronously on the caller's thread; the listener passed to the constructor
            // must not be null.
            listener.onDetectResult(detectModel);
        }
    }

    /**
     * 身份证扫描
     */
    public void startIdCardRecognition(int type,Double clear,Double isIdCard ,int requestCode) {

        String uuid = LicenseUtils.getLicenseKey(mActivity);

        Manager manager = new Manager(mActivity);
        IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(mActivity);
        // Unlike the liveness flow, the key goes through uL first and uO receives that returned
        // string instead of the raw key.
        String apiName = idCardLicenseManager.uL(uuid);

        manager.a(idCardLicenseManager);
        manager.uO(apiName);

        if (idCardLicenseManager.aXL() > 0) {
            // The tips flag and card side are written through CardConfigUtils before the Activity
            // starts.
            CardConfigUtils.setTipsEnabled(mActivity, false);
            CardConfigUtils.setCardSide(mActivity, type);
            Intent intent = new Intent(mActivity, IDCardRecognizeActivity.class);
            intent.putExtra("cardClear",clear);
            intent.putExtra("cardIsIdCard",isIdCard);
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            DetectModel detectModel = new DetectModel(
                    "400",
                    "",
                    "授权联网失败,请重试",
                    "",
                    "",
                    "");
            listener.onDetectResult(detectModel);
        }
    }
}
