/*
 * Bundles the outcome of a face comparison: the success flag, the status code, the parsed
 * comparison data, the uploaded image's file ID and the local photo path.
 */
package com.galvonex.face.data.wrapper;

import android.text.TextUtils;

import com.galvonex.face.data.FaceCompareData;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class FaceCompareWrapper implements IProguardKeeper, Serializable {
    public boolean compareSuccess;
    public int statusCode;
    public FaceCompareData data;
    public String fileId;// 活体检测（face compare）图片访问ID
    public String localFilePath;// 本地照片文件路径

    /**
     * Passing is judged by the token alone, independent of compareSuccess: true only when data is
     * present and its token is neither null nor empty.
     */
    public boolean isAuthPassed() {
        return data != null && !TextUtils.isEmpty(data.getToken());
    }

    /**
     * Factory that copies each argument straight into the public fields; the authSuccess argument
     * becomes compareSuccess.
     */
    public static FaceCompareWrapper wrap(boolean authSuccess, int statusCode, String localFilePath, String fileId, FaceCompareData compareData) {
        FaceCompareWrapper wrapper = new FaceCompareWrapper();
        wrapper.compareSuccess = authSuccess;
        wrapper.data = compareData;
        wrapper.fileId = fileId;
        wrapper.statusCode = statusCode;
        wrapper.localFilePath = localFilePath;
        return wrapper;
    }
}
