/*
 * Lets the user pick an image, copies it into the cache folder, uploads the copy and answers the
 * page with the returned file id. dispose marks the answer pending and opens the system picker.
 * onActivityResult receives the chosen picture, writes it to a cache file and starts the upload,
 * registering this object as the upload listener. One of the two upload callbacks then unregisters
 * it and settles the answer. uploadService is shared between the step that starts the upload and
 * those callbacks, and it is set only after a picture has been copied.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RequestCodes;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * "customOpenAlbumUpload": lets the user pick a picture from the album, uploads it, and answers
 * the page with the uploaded file's id as {"serverId": ...}.
 */
public class CustomOpenAlbumUploadOperation extends AppAwareOperation
        implements ActivityResultListener, LightAppUploadAndDownloadService.TransferListener {

    private LightAppUploadAndDownloadService uploadService;

    public CustomOpenAlbumUploadOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setPending(true);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // The request code lets onActivityResult tell this result apart from others.
        mActivity.startActivityForResult(pick, RequestCodes.REQ_PHOTO);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return true and leave the pending answer untouched.
        if (requestCode != RequestCodes.REQ_PHOTO) {
            return true;
        }
        Uri picture = data == null ? null : data.getData();
        // A cancelled pick, or a result without a Uri, fails the answer at once.
        if (resultCode != Activity.RESULT_OK || picture == null) {
            mResp.onFail("no picture chosen");
            return false;
        }
        // The cache file gets a time-stamped name, and its .jpg suffix stays the same whatever
        // format was picked.
        File file = new File(mActivity.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(picture);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1. A null stream skips the loop and
            // leaves an empty file, which is still uploaded.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any copy error fails the answer and skips the upload.
            mResp.onFail(e.getMessage());
            return false;
        }
        uploadService = ServiceFactory.getUploadService();
        uploadService.register(this);
        uploadService.upload(Collections.singletonList(file.getAbsolutePath()), true, getAppId(), "temp");
        return false;
    }

    @Override
    public void onUploadSuccess(String fileName, String fileId, String md5) {
        // Unregistering first stops the shared service from calling this operation again after it
        // has answered.
        uploadService.unregister(this);
        try {
            mResp.setSuccess(true);
            // A JSON error while building the data becomes a failed answer, which is still sent.
            mResp.setData(new JSONObject().put("serverId", fileId));
        } catch (Exception e) {
            mResp.setSuccess(false);
            mResp.setError(e.getMessage());
        }
        mResp.sendNow();
    }

    @Override
    public void onUploadFailed(String error) {
        uploadService.unregister(this);
        mResp.onFail(error);
    }
}
