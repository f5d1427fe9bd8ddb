/*
 * Fluent builder that collects enrollment options into a FaceEnrollConfig and opens
 * FaceEnrollActivity for a result: call create, then any setters, then start.
 */
package com.galvonex.face.launcher;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.ui.FaceEnrollActivity;
import com.galvonex.module.face.R;

public class FaceEnrollLauncher {
    private FaceEnrollConfig config;
    private Activity activity;

    private FaceEnrollLauncher(Activity activity) {
        this.activity = activity;
        this.config = new FaceEnrollConfig();
    }

    public static FaceEnrollLauncher create(Activity activity) {
        return new FaceEnrollLauncher(activity);
    }

    /**
     * 设置是否显示指引弹窗
     */
    public FaceEnrollLauncher setShowGuide(boolean showGuide) {
        this.config.showGuide = showGuide;
        return this;
    }

    /**
     * 开启活体录入
     */
    public void start(int requestCode) {
        Intent intent = new Intent(activity, FaceEnrollActivity.class);
        // FaceEnrollActivity.parseIntent reads the config back with getSerializableExtra under
        // this same key, so the two strings must stay identical.
        intent.putExtra("EXTRA_FACE_ENROLL_CONFIG", this.config);
        activity.startActivityForResult(intent, requestCode);
        // Called right after startActivityForResult so the slide-up entry applies to the new
        // screen; FaceEnrollActivity.finish plays the matching slide-down exit.
        activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
    }
}
