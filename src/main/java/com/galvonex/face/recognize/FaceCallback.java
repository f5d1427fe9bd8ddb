/*
 * Receives face enrollment and comparison outcomes. Each method gets a success flag, the
 * operation's data and a CompareResult, and the id-carrying enrollment variant also passes the
 * enroll id.
 */
package com.galvonex.face.recognize;

import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.FaceEnrollData;

public interface FaceCallback {
    // 录入回调
    void onEnrollResult(boolean is_success, FaceEnrollData enrollData, CompareResult result);

    // 录入回调
    void onEnrollResultWithId(boolean is_success, String enrollId, FaceEnrollData enrollData, CompareResult result);

    // 比对回调
    void onCompareResult(boolean is_success, String errorMsg, String args, FaceCompareData faceCompareData, CompareResult result);
}
