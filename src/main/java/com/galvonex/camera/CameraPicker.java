/*
 * Launches the in-app capture screen by building an implicit intent with the action string
 * "com.galvonex.camera.capture", restricted to the caller's own package. The static entry points
 * each configure a Builder with a capture type, output path and edit flags stored as intent
 * extras, then call start with a request code. The Builder must be started last, because start
 * only sends whatever extras were set before it.
 */
package com.galvonex.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvonex.ui.res.R;

public class CameraPicker {

    private static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * 拍摄图片
     *
     * @param outputPath 应用文件地址
     * @param editable   是否直接编辑，裁剪
     */
    public static void startCaptureWithEdit(final Context context, final String outputPath,
                                            final boolean editable, final int fromWhere, int requestCode) {
        // Capture type 1003 is used when the shot may go straight into editing; the fromWhere
        // value is passed through unchanged as an extra.
        createBuilder(context).setCaptureType(1003)
                .setOutputPath(outputPath)
                .setCompletedWithEdit(editable)
                .setEditFrom(fromWhere)
                .setPackage(context.getPackageName())
                .start(requestCode);
    }

    public static void startCapture(final Context context, int requestCode) {
        // A null output path is stored as a null extra, leaving the choice of location to the
        // receiving screen.
        startCaptureToPath(context, null, requestCode);
    }

    public static void startCaptureToPath(Context context, String outputPath, int requestCode) {
        // Capture type 1004 is used for plain capture, and editing is always switched off.
        createBuilder(context).setCaptureType(1004)
                .setCompletedWithEdit(false)
                .setOutputPath(outputPath)
                .setPackage(context.getPackageName())
                .start(requestCode);
    }

    public static class Builder {

        private final Intent mIntent;

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;

            // Extras accumulate on this single intent, so each setter overwrites any earlier value
            // stored under the same key.
            mIntent = new Intent("com.galvonex.camera.capture");
        }

        Builder setOutputPath(String path) {
            mIntent.putExtra("extra_capture_output_path", path);
            return this;
        }

        Builder setEditFrom(int fromwhere) {
            mIntent.putExtra("extra_capture_edit_from", fromwhere);
            return this;
        }

        Builder setCaptureType(int type) {
            mIntent.putExtra("extra_camera_capture_type", type);
            return this;
        }

        Builder setCompletedWithEdit(boolean completedWithEdit) {
            mIntent.putExtra("extra_completed_with_edit", completedWithEdit);
            return this;
        }

        Builder setPackage(String packageName) {
            mIntent.setPackage(packageName);
            return this;
        }

        /**
         * Only an Activity context can receive a result; with any other context the request code
         * is ignored and no result comes back.
         */
        void start(int requestCode) {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                activity.startActivityForResult(mIntent, requestCode);
                // The custom slide-in transition applies only on the Activity path.
                activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
            } else {
                // A non-activity context needs a new task to start the capture screen
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            }
        }
    }
}
