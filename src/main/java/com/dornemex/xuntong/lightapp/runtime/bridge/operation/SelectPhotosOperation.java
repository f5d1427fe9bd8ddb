/*
 * Lets a page pick up to maxSelectCount photos, uploads them and returns their remote URLs.
 * dispose opens the gallery picker on the main thread under REQ_SELECT_PHOTO. onActivityResult
 * collects the chosen paths and shows a loading dialog. It then either uploads the originals or
 * first compresses each file on an AsyncTaskHelper task. The FileUploadModel registered in the
 * constructor calls onUploadSuccess or onUploadFail, and each one dismisses the dialog and sends
 * the response. A cancel sends 14401; an empty selection, a compression failure or an upload
 * failure sends 14402.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.FileUploadModel;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SelectPhotosParams;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有张选照片并压缩上传
 */
public class SelectPhotosOperation extends AppAwareOperation implements FileUploadModel.UploadCallback,
        ActivityResultListener {
    /**
     * One uploader per operation, registered with this object as its callback, so upload outcomes
     * reach the two UploadCallback methods below.
     */
    private FileUploadModel uploader;

    /**
     * Package-private, so instances can be made only from this package.
     */
    SelectPhotosOperation(Activity activity, Object... args) {
        super(activity, args);
        uploader = new FileUploadModel();
        uploader.register(this);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        // super.dispose runs first; getAppId is later passed to every upload.
        super.dispose(request, response);
        final JSONObject params = request.getParams();
        // Pending is set on mResp, while the null-params error below is sent through response.
        mResp.setPending(true);
        if (params == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.sendNow();
            return;
        }
        // Defaults to 9 when maxSelectCount is absent, and the value goes to maxCount as given.
        final int maxSize = params.optInt("maxSelectCount", 9);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GalleryBuilder.from(mActivity)
                        .maxCount(maxSize)
                        .start(RequestCodes.REQ_SELECT_PHOTO);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions must hold; in every other case the else branch sends user_cancel with
        // 14401.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REQ_SELECT_PHOTO) {
            List<String> filePaths = new ArrayList<>();
            // This picker flag decides whether the files are uploaded as they are or compressed
            // first.
            boolean isOriginUpload = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
            List<BMediaFile> bMediaFiles = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            // Only the path of each picked file is kept.
            for (BMediaFile babyFile : bMediaFiles) {
                filePaths.add(babyFile.getPath());
            }
            if (filePaths.size() > 0) {
                // The dialog is shown only if none is already showing, so a second run does not
                // open another one.
                if (!LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().showLoading(this.mActivity,
                            "",
                            true, true);
                }
                if (isOriginUpload) {
                    uploader.uploadFiles(filePaths, false, getAppId(), "imagebridge");
                } else {
                    convertAndUpload(filePaths);
                }
            } else {
                // Reached when the picker returns OK but no files.
                mResp.setSuccess(false);
                mResp.setError(ResourceUtils.getStringById(R.string.get_file_error));
                mResp.setErrorCode(14402);
                mResp.sendNow();
            }
        } else {
            mResp.setSuccess(false);
            mResp.setError(ResourceUtils.getStringById(R.string.user_cancel));
            mResp.setErrorCode(14401);
            mResp.sendNow();
        }
        return false;
    }

    /**
     * Compression runs in run() and collects its output in the callback's own list. success
     * uploads those paths; fail dismisses the dialog and sends impress_pic_error with 14402.
     */
    private void convertAndUpload(List<String> filePaths) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<String> results = new ArrayList<>();

            @Override
            public void run(Object param1) throws AbsException {
                for (String str : filePaths) {
                    // Each input path maps to the path that compressImage returns, in the same
                    // order.
                    results.add(ImageFileUtils.compressImage(str));
                }
            }

            @Override
            public void success(Object param1) {
                uploader.uploadFiles(results, false, getAppId(), "imagebridge");
            }


            @Override
            public void fail(Object param1, AbsException exception) {
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }
                mResp.setSuccess(false);
                mResp.setError(ResourceUtils.getStringById(R.string.impress_pic_error));
                mResp.setErrorCode(14402);
                mResp.sendNow();
            }
        });

    }

    @Override
    public void onUploadSuccess(List<String> names, List<String> wholePath) {
        if (LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
        SelectPhotosParams.ResponseParams responseParams = new SelectPhotosParams.ResponseParams();
        List<String> urls = new ArrayList<>();
        for (String s : wholePath) {
            urls.add(YzjRemoteUrlAssembler.assembleUrl(s, null));
        }
        responseParams.setUrls(urls);
        // If the conversion throws, data stays null and the response is still sent with success
        // set.
        JSONObject data = null;
        try {
            // Serialised by a Gson that keeps nulls, then parsed again into an org.json object for
            // setData.
            data = new JSONObject(GsonProvider.getGsonSerializeNulls().toJson
                    (responseParams));
        } catch (JSONException e) {
            Logger2.error("json 格式有错");
        }
        mResp.setSuccess(true);
        mResp.setData(data);
        mResp.sendNow();
    }

    @Override
    public void onUploadFail(String error) {
        if (LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
        mResp.setSuccess(false);
        // The uploader's error text goes to the page unchanged.
        mResp.setError(error);
        mResp.setErrorCode(14402);
        mResp.sendNow();
    }
}
