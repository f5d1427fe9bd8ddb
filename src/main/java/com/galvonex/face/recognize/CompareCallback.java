/*
 * Implements every FaceCallback method with an empty body, so a subclass overrides only the
 * results it cares about and ignores the others.
 */
package com.galvonex.face.recognize;

import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.FaceEnrollData;

/**
 * 实现FaceCallback回调适配器
 */
public class CompareCallback implements FaceCallback {
    @Override
    public void onEnrollResult(boolean is_success, FaceEnrollData enrollData, CompareResult result) {

    }

    @Override
    public void onEnrollResultWithId(boolean is_success, String enrollId, FaceEnrollData enrollData, CompareResult result) {

    }

    @Override
    public void onCompareResult(boolean is_success, String errorMsg, String args, FaceCompareData faceCompareData, CompareResult result) {

    }
}
