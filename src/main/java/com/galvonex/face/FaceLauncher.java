/*
 * Static entry points that open face screens with the caller's request code. startFaceVerify first
 * shows an enrollment tip and opens enrollment without the guide only when the tip reports 101.
 * startSignFace opens recognition with a timeout and watermark for sign-in and sign-out.
 * startFaceEnroll opens enrollment with the guide straight away.
 */
package com.galvonex.face;

import android.app.Activity;

import com.galvonex.face.launcher.FaceEnrollLauncher;
import com.galvonex.face.launcher.FaceRecognizeLauncher;
import com.galvonex.face.callback.ResultListener;
import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.util.FaceDialogs;

public class FaceLauncher {

    /**
     * 先弹出提示，结果为 101 时启动人脸页面（不显示引导页）
     *
     * @param activity 打开界面，传activity
     * @param code     请求码
     */
    public static void startFaceVerify(final Activity activity, final int code) {
        FaceDialogs.showEnrollTip(activity, new ResultListener() {
            @Override
            public void onCheckResult(int result) {
                // Any tip result other than 101 leaves the user on the current screen without
                // starting enrollment.
                if (result == 101) {
                    FaceEnrollLauncher.create(activity).setShowGuide(false).start(code);
                }
            }
        });
    }

    /**
     * 签到签退的人脸验证
     *
     * @param activity
     * @param time
     * @param markInfo 水印数据
     * @param requestCode
     */
    public static void startSignFace(Activity activity, long time, SignWaterMark markInfo, int requestCode) {
        // The time argument is passed through as the recognition's verify timeout.
        FaceRecognizeLauncher.create(activity).setVerifyTimeout(time)
                .setWaterMark(markInfo)
                .start(requestCode);
    }

    /**
     * 直接启动人脸页面（显示引导页）
     *
     * @param activity
     * @param requestCode
     */
    public static void startFaceEnroll(Activity activity, int requestCode) {
        FaceEnrollLauncher.create(activity).setShowGuide(true).start(requestCode);
    }
}
