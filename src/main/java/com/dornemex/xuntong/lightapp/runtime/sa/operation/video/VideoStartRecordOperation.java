/*
 * Records a video with the camera for a web page and returns the recording's name, duration, size
 * and thumbnail name. handle stores the appId, registers for activity results, and then, on the UI
 * thread, starts capture into the app directory from within the storage permission check. On
 * success a loading dialog stays up while a ChainedTask writes a JPEG thumbnail into the app cache
 * directory; the task's success or error callback closes the dialog and answers the page.
 * Cancellation is mapped to a permission error or a generic record failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.task.ChainedTask;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import org.apache.commons.io.FilenameUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.alnedex.im.R;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.camera.CameraPicker;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStartRecordOperation extends DataOperation<IProguard, AppRequestArgs> implements PermissionRequester, ActivityResultListener {

    /**
     * Static, so every instance starts capture with the same code, 1001.
     */
    private static int requestCode = 1001;
    private V9LoadingDialog loadingDialog;
    /**
     * Set in handle and read later by the capture path and the thumbnail task, so handle must run
     * first.
     */
    private String appId;

    /**
     * Each error code is paired with the message field beside it, and the two are passed together
     * to onFail.
     */
    private final int permissionErrorCode = 100;
    private final String permissionErrorMessage = "\u6743\u9650\u9519\u8bef";
    private final int secondaryErrorCode = 101;
    private final String secondaryErrorMessage = "\u65e0\u6cd5\u5f55\u89c6\u9891";
    private final int recordFailedCode = 200;
    private final String recordFailedMessage = "\u5f55\u89c6\u9891\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";

    @Override
    protected void handle(IProguard data, AppRequestArgs request) {
        if (null != request) {
            appId = request.getAppId();
        }
        // The parameter named request hides the field of the same name, so this.request is needed
        // to reach the field whose addListener routes activity results here.
        this.request.addListener(this);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalFileUtils.checkStoragePermission(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        CameraPicker.startCaptureToPath(mActivity, buildVideoPath(appId), requestCode);
                    }
                });
            }
        });
    }

    /**
     * 拼接录制视频的文件路径
     */
    private static String buildVideoPath(String appId){
        // Joins the app directory for appId with a generated record name; a null appId is passed
        // through unchanged.
        String videoName = LocalFileUtils.createRecordVideoName(null);
        return PathUtils.getAppDir(appId) + videoName;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by resultCode alone; the requestCode parameter hides the static
        // field of the same name.
        switch (resultCode) {
            case Activity.RESULT_OK:
                loadingDialog = new V9LoadingDialog(mActivity, R.style.v9DialogStyle);
                loadingDialog.show();

                // The recorder hands back the file path and duration as intent extras, and
                // duration defaults to 0 when the extra is absent.
                final String localPath = data.getStringExtra("intent_local_path_of_video");
                final int duration = data.getIntExtra("intent_the_time_of_video", 0);
                final StatusAttachment originAttachment = new StatusAttachment(localPath);
                originAttachment.setSize(new File(localPath).length());
                originAttachment.setType(StatusAttachment.AttachmentType.VIDEO);

                AsyncTaskHelper.getInstance().getTaskManager().submit(new ChainedTask(originAttachment) {

                    @Override
                    public void onError(int what, Object data, final AbsException exception) {
                        onUploadError(what, (StatusAttachment) data, exception);
                    }

                    @Override
                    public void run(Object data, Context context) throws AbsException {
                        // Making the thumbnail is the task's only work. onSuccess and onError both
                        // route to the helpers below, which close the dialog before answering.
                        generateThumbnail((StatusAttachment) data, context);
                    }

                    @Override
                    public void onSuccess(int what, Object data) {
                        onUploadSuccess(what, (StatusAttachment) data);
                    }

                    public void onUploadSuccess(int what, StatusAttachment attachment) {
                        loadingDialog.dismiss();
                        JSONObject result = new JSONObject();
                        try {
                            // Only bare file names go back: getName drops the directories, so an
                            // original url of /dir/v.mp4 is reported as v.mp4 and its thumbnail as
                            // v.jpg.
                            result.put("localId", FilenameUtils.getName(attachment.getOriginalUrl()));
                            result.put("duration", duration);
                            result.put("size", attachment.getSize());
                            result.put("thumbnailId", FilenameUtils.getName(attachment.getThumbUrl()));

                            callbackSuccess(result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail(recordFailedCode, recordFailedMessage);
                        }

                    }

                    public void onUploadError(int what, StatusAttachment data, AbsException exception) {
                        loadingDialog.dismiss();
                        // The user sees a toast, and the page also gets code 200.
                        SafeToast.showToast(mActivity,
                                R.string.video_processing_failed,
                                Toast.LENGTH_LONG);
                        onFail(recordFailedCode, recordFailedMessage);
                    }

                    public void generateThumbnail(StatusAttachment data, Context context) throws AbsException {

                        Bitmap bmp = ImageFileUtils.createVideoThumbnail(data.getOriginalUrl(), MediaStore.Images.Thumbnails.MINI_KIND);
                        // Without a frame there can be no thumbnail, so the whole step fails
                        // rather than replying without one.
                        if (null == bmp) {
                            throw new AbsException("createVideoThumbnail fail!");
                        }
                        String name = FilenameUtils.getName(data.getOriginalUrl());
                        // The thumbnail path is set on the attachment before writing so that
                        // onUploadSuccess can name it even though the file is written afterwards.
                        String path = (PathUtils.getAppCacheDir(appId) + name).replace(".mp4", ".jpg");
                        data.setThumbUrl(path);
                        FileOutputStream fos = null;
                        try {
                            File file = new File(path);
                            fos = new FileOutputStream(file);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.close();
                        } catch (Exception e) {
                            // Any write failure is rethrown as AbsException, and finally still
                            // recycles the bitmap.
                            throw new AbsException(e);
                        } finally {
                            bmp.recycle();
                        }
                    }
                }, mActivity);


                // The listener is removed as soon as the task is submitted; the task's own
                // callbacks finish the request.
                request.removeListener(this);
                return false;

            case Activity.RESULT_CANCELED:

                // The recorder's no_permission error code maps to code 100. Any other cancel,
                // including one with no data, maps to code 200.
                if (data != null && data.hasExtra("error_code") && data.getStringExtra("error_code").equals("no_permission")) {
                    onFail(permissionErrorCode, permissionErrorMessage);
                } else {
                    onFail(recordFailedCode, recordFailedMessage);
                }
                request.removeListener(this);
                return false;

            default:
                // Any other result code only unregisters the listener and sends no reply to the
                // page.
                request.removeListener(this);
                return false;
        }
    }

    @Override
    public String[] requestPermission() {
        // Recording needs the microphone and the camera.
        return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    }

    @Override
    public boolean onRequestPermissionFail(String[] permissions) {
        return false;
    }
}
