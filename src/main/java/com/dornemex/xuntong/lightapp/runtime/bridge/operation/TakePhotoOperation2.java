/*
 * Takes a photo with the system camera into a timestamped file. Once the camera returns OK, it
 * compresses the image on a background thread, uploads it with QRAPIRequest and shows the server's
 * string reply as a toast. photoFile links the two steps, so dispose must set it before
 * onActivityResult reads it. A loading dialog covers the upload and is dismissed on either success
 * or failure.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.QRAPIRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照
 *
 */
public class TakePhotoOperation2 extends AppAwareOperation implements ActivityResultListener {

    private File photoFile;

    public TakePhotoOperation2(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setPending(true);
        // The file is created before the intent so that its path can be given to the camera as the
        // output target.
        photoFile = createPhotoFile();
        Intent intent = createCaptureIntent(mActivity, photoFile);
        try {
            mActivity.startActivityForResult(intent, RequestCodes.TAKE_PHOTO);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful TAKE_PHOTO result is handled, and every path returns false, including
        // the one that starts the upload.
        if (requestCode != RequestCodes.TAKE_PHOTO || resultCode != Activity.RESULT_OK) {
            return false;
        }
        LoadingDialogHelper.getInstance().showLoading(mActivity, "");
        (new Thread(new Runnable() {
            @Override
            public void run() {
                if (photoFile == null) {
                    return;
                }
                // Compression and the upload request run off the main thread, and the compressed
                // file's path, not the original's, is the one that gets sent.
                String realPath = ImageFileUtils.compressImage(photoFile.getAbsolutePath());
                QRAPIRequest qrapiRequest = new QRAPIRequest(new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        SafeToast.showShortToast(mActivity, s);
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }
                });
                qrapiRequest.setPhotoPath(realPath);
                NetManager.getInstance().enqueue(qrapiRequest);
            }
        })).start();

        return false;
    }

    private Intent createCaptureIntent(Context context, File photoFile) {
        if (CommonUtils.isExternalStorageMounted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT has the camera write the full image to photoFile through a file URI,
            // and return-data false asks for no bitmap in the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            intent.putExtra("return-data", false);
            return intent;
        } else {
            // When external storage is not mounted, it shows a long toast and returns null instead
            // of an intent.
            Toast.makeText(context, "没有sd卡", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private File createPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" +
                File.separator + "Camera" + File.separator);
        // mkdirs creates DCIM/Camera under external storage when it does not already exist.
        dir.mkdirs();
        return new File(dir, createPhotoFileName());
    }

    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // IMG is quoted so the pattern treats it as literal text, which gives names of IMG_
        // followed by the date and the time to the second, plus .jpg; two captures in the same
        // second get the same name.
        SimpleDateFormat df = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return df.format(date) + ".jpg";
    }
}
