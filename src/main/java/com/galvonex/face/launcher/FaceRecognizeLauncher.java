/*
 * Fluent builder for face recognition: the setters fill a FaceRecognizeConfig with an optional
 * watermark and verify timeout, and start passes that config to FaceRecognizeActivity, opened for
 * a result with the same slide-up transition as enrollment.
 */
package com.galvonex.face.launcher;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.ui.FaceRecognizeActivity;
import com.galvonex.module.face.R;

public class FaceRecognizeLauncher {
    private FaceRecognizeConfig config;
    private Activity activity;

    private FaceRecognizeLauncher(Activity activity) {
        this.activity = activity;
        this.config = new FaceRecognizeConfig();
    }

    public static FaceRecognizeLauncher create(Activity activity) {
        return new FaceRecognizeLauncher(activity);
    }

    public FaceRecognizeLauncher setWaterMark(SignWaterMark waterMark) {
        this.config.waterMark = waterMark;
        return this;
    }

    /**
     * Stored exactly as given; no unit or range check is made here.
     */
    public FaceRecognizeLauncher setVerifyTimeout(long verifyTimeout) {
        this.config.verifyTimeout = verifyTimeout;
        return this;
    }

    /**
     * 开启活体识别
     */
    public void start(int requestCode) {
        Intent intent = new Intent(activity, FaceRecognizeActivity.class);
        // The receiving activity must read the config under this exact key.
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", this.config);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
    }
}
