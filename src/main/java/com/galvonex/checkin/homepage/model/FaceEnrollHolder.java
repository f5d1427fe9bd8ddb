/*
 * Holds the face enrollment state fetched from the face service and decides whether the user's
 * face check counts as passed. fetchFaceEnroll calls FaceCompareRequester only when the
 * SignConfigModel requires in-app face recognition, wraps the answer into enrollWrapper and runs
 * the caller's callback. setEnrollWrapper and onRelease replace or clear that same field under the
 * object lock.
 */
package com.galvonex.checkin.homepage.model;

import android.text.TextUtils;

import com.galvonex.face.recognize.CompareCallback;
import com.galvonex.face.recognize.CompareResult;
import com.galvonex.face.data.FaceEnrollData;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.util.network.FaceCompareRequester;
import com.galvonex.log.Logger2;

public class FaceEnrollHolder {
    private static final String TAG = "a";
    private FaceEnrollWrapper enrollWrapper;
    private SignConfigModel faceConfig;//人脸规则

    public FaceEnrollHolder(SignConfigModel config){
        this.faceConfig = config;
    }

    public void fetchFaceEnroll(final Runnable callback){
        synchronized (this){
            // When in-app recognition is not required, this returns without sending a request and
            // without running callback.
            if(faceConfig == null || !faceConfig.isNeedFaceRecognitionInner()){
                Logger2.debug(TAG, "no need to fetch: face recognize inner not open");
                return;
            }
            FaceCompareRequester.checkEnroll(new CompareCallback() {
                @Override
                public void onEnrollResult(boolean isSuccess, FaceEnrollData faceEnrollData, CompareResult compareResult) {
                    enrollWrapper = FaceEnrollWrapper.wrap(isSuccess,compareResult.status,compareResult.errCode, compareResult.errorMsg,
                            null,faceEnrollData);
                    if(callback != null){
                        callback.run();
                    }
                }
            });
        }
    }

    public FaceEnrollWrapper getEnrollWrapper(){
        return enrollWrapper;
    }

    public boolean hasEnrollSuccess(){
        // Looks only at the fetched result and ignores the face config.
        return enrollWrapper != null && enrollWrapper.success;
    }

    public void onRelease(){
        synchronized (this) {
            enrollWrapper = null;
        }
    }

    public void setEnrollWrapper(FaceEnrollWrapper faceEnrollWrapper){
        synchronized (this) {
            this.enrollWrapper = faceEnrollWrapper;
        }
    }

    /**
     * 人脸识别是否通过
     */
    public boolean isFaceVerifyPassed(){
        // Passes only when in-app recognition is required, enrollment data is present and its
        // verify state is PASS or WAIT_VERIFY; any other state, including null, gives false.
        if(faceConfig == null || !faceConfig.isNeedFaceRecognitionInner()){
            return false;
        }
        if(enrollWrapper == null || enrollWrapper.data == null){
            return false;
        }
        if(TextUtils.equals(enrollWrapper.data.getVerifyState(), "PASS")
                || TextUtils.equals(enrollWrapper.data.getVerifyState(), "WAIT_VERIFY")){
            return true;
        }
        return false;
    }
}
