/*
 * Lets the user set the network logo by taking or picking a photo, cropping it and uploading the
 * result. loadData shows a two-item chooser; the camera item writes into a new file in the image
 * directory, the gallery item starts a pick intent. The hosting activity must forward
 * onActivityResult here: both paths then start a crop whose output is the shared file field, and a
 * successful crop uploads that file. uploadFile sends it with SendShareLocalFileRequest, then
 * sends a ChangeNetworkLogo message with the returned file id, and reports the outcome to the
 * ResultView. Because file carries the target path across activity results, the same instance must
 * receive the results in order.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.util.BitmapGallerySaver;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.ResultView;
import com.melvenix.android.util.CommonUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.ChangeNetworkLogo;
import com.dornemex.eas.eclite.message.openserver.NetworkLogoResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NavOrgManagePresenter implements ActivityResultViewModel {
    private Context context;
    private Activity activity;
    ResultView view;
    /**
     * Request codes the activity result switch uses; both photo sources end in the same crop code.
     */
    public final int REQ_TAKE_PHOTO = 10;
    public final int REQ_SELECT_PHOTO = 11;
    public final int REQ_CROP_PHOTO = 12;
    private String filePath;
    private Uri uri = null;
    /**
     * Current target file, replaced by each createImageFile call and read by the camera, crop and
     * upload steps.
     */
    File file;

    public NavOrgManagePresenter(Context context) {
        this.context = context;
        // The context must be an Activity, since results are started and received through it; any
        // other context fails this cast.
        this.activity = (Activity) context;
    }

    @Override
    public void setView(ResultView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {
        showChooseDialog();
    }

    private void showChooseDialog() {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(context);
        String[] items = new String[]{
                context.getString(R.string.contact_takepicture),
                context.getString(R.string.contact_choose_picture)
        };
        builder.setTitle(context.getString(R.string.contact_please_choose_operation))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = null;
                        // The index follows the items array: 0 is take picture, 1 is choose
                        // picture.
                        switch (which) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                intent = CommonUtils.createPickImageIntent(context);
                                // When no pick intent can be built the dialog just closes and
                                // nothing is started.
                                if (intent != null) {
                                    activity.startActivityForResult(intent,
                                            REQ_SELECT_PHOTO);
                                }
                                break;
                        }
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void takePhoto() {
        createImageFile();
        CommonUtils.openCamera(activity, REQ_TAKE_PHOTO, file);
    }

    /**
     * Names files IMG_ plus date and time, then _i.jpg, using the first index from 0 to 99 with no
     * existing file; for example, if _0 already exists for this second the result ends in _1. If
     * all 100 exist, file ends up as the _99 name.
     */
    public void createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String path = PathUtils.getImageDirectory();
        File tempFile = null;
        for (int i = 0; i < 100; ++i) {
            String timeStamp = "_" + i;
            tempFile = new File(path, sdf.format(date) + timeStamp
                    + ".jpg");
            if (tempFile.exists() == false) {
                break;
            }
        }
        file = tempFile;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // 图片拍照成功之后立即进入图片剪切的流程
                onPhotoTaken();
                break;
            case REQ_SELECT_PHOTO:
                // A canceled pick or one with no result data leaves file unchanged.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    return;
                }

                // 图片选择
                createImageFile();

                uri = data.getData();
                Intent intent = CommonUtils.createCropIntent(activity.getApplicationContext(),
                        file, uri, false);
                activity.startActivityForResult(intent, REQ_CROP_PHOTO);

                break;
            case REQ_CROP_PHOTO://裁剪照片
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Uploads whatever file the crop wrote, which is the latest createImageFile result
                // for either path.
                if (file != null) {
                    filePath = file.getAbsolutePath();
                    uploadFile(filePath);
                }
                break;

        }
    }

    @SuppressWarnings("deprecation")
    private void onPhotoTaken() {
        // Scans the new photo so it appears in the media store before cropping.
        refreshGallery(file);
        Intent cropIntent;
        // From API 24 a plain file URI may not be passed to another app, so the photo goes through
        // a FileProvider content URI whose authority must match a provider declared for the app.
        if (Build.VERSION.SDK_INT > 23) {
            cropIntent = CommonUtils.createCropIntent(activity.getApplicationContext(), file,
                    FileProvider.getUriForFile(activity, "com.alnedex.im.fileprovider", file), true);
        } else {
            // On older versions the photo moves to a .tmp name and a new file becomes the crop
            // output, so the crop reads from and writes to different paths.
            File tempFile = new File(file.getAbsolutePath() + ".tmp");
            file.renameTo(tempFile);
            createImageFile();

            cropIntent = CommonUtils.createCropIntent(context, file,
                    FileUriUtils.fromFile(tempFile), true);
        }

        activity.startActivityForResult(cropIntent, REQ_CROP_PHOTO);

    }


    private void refreshGallery(File file) {
        if (file == null) {
            return;
        }
        BitmapGallerySaver.scanMedia(file.getAbsolutePath());
    }


    /**
     * An empty path ends the upload before any task is started.
     */
    private void uploadFile(final String path) {
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Passed to NetClient.send in run and read in success, which checks a caught error
            // first, then this response's success flag.
            NetworkLogoResponse response = new NetworkLogoResponse();
            private Response<List<KdFileInfo>> netResponse;
            private Exception runError;

            @Override
            public void success(Object obj) {
                if (runError != null) {
                    view.showFailure(runError.getMessage());
                } else if (response.isSuccess()) {
                    if (!StringUtils2.isEmpty(response.logoUrl)) {
                        view.showSuccess(response.logoUrl);
                    } else {
                        view.showSuccess(path);
                    }
                } else {
                    view.showFailure(response.getError());
                }
            }

            @Override
            public void onError(Object arg, AbsException e) {
                view.showFailure(e.getMessage());
            }

            @Override
            public void run(Object arg) throws AbsException {
                if (StringUtils2.isEmpty(path)) {
                    return;
                }
                String localPath = path;
                List<String> filePath = new ArrayList<>();
                if (!TextUtils.isEmpty(localPath)) {
                    filePath.add(localPath);
                }
                SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
                request.setFilePaths(filePath);
                request.setBizType("common");
                try {
                    netResponse = NetManager.getInstance().executeSync(request);

                    List<KdFileInfo> list = netResponse.getResult();
                    int count = filePath.size();
                    // With one path queued the server must return exactly one file info; otherwise
                    // no logo change is sent.
                    if (netResponse.isSuccess() && list != null && count == list.size()) {
                        String fileIds = list.get(0).getFileId();
                        ChangeNetworkLogo logo = new ChangeNetworkLogo();
                        logo.userId = AccountHelper.getWbUserId();
                        logo.networkId = AccountHelper.getNetworkId();
                        logo.logoId = fileIds;
                        NetClient.send(logo, response);
                    }
                } catch (Exception e1) {
                    // Exceptions are logged and kept here, so success() still runs and reports
                    // the kept error before looking at response.
                    Logger2.debug("NavorgManagePresenter", e1.getMessage());
                    runError = e1;
                }
            }
        });
    }
}
