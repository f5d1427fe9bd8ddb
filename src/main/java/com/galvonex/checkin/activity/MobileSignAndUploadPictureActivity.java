/*
 * Lets the user attach photos, pick one of two sign types, enter a required remark and submit a
 * photo-based attendance sign. Photos arrive from the camera through a watermark screen, or come
 * back edited from a photo filter screen. Each result passes through onActivityResult into
 * refreshAttachments, which drops entries whose thumbnail file is gone and restamps lastPhotoTime.
 * Submitting uploads the photos one request at a time until each has a file id, then passes the
 * joined ids to DailyAttendModelCoordinator, whose PhotoSignListener callbacks end the activity
 * with a PictureSignBean result. For sign errors outside a fixed set of codes, a sign token is
 * fetched and the activity finishes with an offline-flagged bean instead.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view2.AttachmentGridHelper;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.StorageFileUtils;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.homepage.control.CheckinLoadingDialog;
import com.galvonex.checkin.homepage.model.DailyAttendModelCoordinator;
import com.galvonex.checkin.homepage.model.PhotoSignPresenter;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.checkin.utils.SignTokenFetcher;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.SoundHelper;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MobileSignAndUploadPictureActivity extends SwipeBackActivity implements PhotoSignPresenter.PhotoSignListener {
    /**
     * Extra keys shared by start, initData and both result paths; a caller reading the result must
     * use the MOBILE_SIGN_TAKE_PICTURE_RESULT key.
     */
    private static final String MOBILE_SIGN_TAKE_PICTURE = "mobile_sign_take_picture_pic_list_key";
    private static final String MOBILE_SIGN_TAKE_PICTURE_RESULT = "mobile_sign_take_picture_result_key";
    private static final String MOBILE_SIGN_CONFIG_ID = "mobile_sign_config_id";
    private static final String MOBILE_REMOVE_RECORD_ID = "mobile_remove_record_id";

    /**
     * Key under which cameraOutputFile is saved, so onActivityResult can still find the capture
     * target if the activity is recreated while the camera is open.
     */
    private static final String PIC_OUTPUT_FILE = "mobile_sign_pic_output_key";
    /**
     * Set by openCamera just before the camera launches and read in onActivityResult; if it is
     * still null when the camera result arrives, a toast is shown and no photo is added.
     */
    private File cameraOutputFile;

    private TextView picSizeText;
    private LinearLayout picSizeLayout;
    private TextView signTypeText;
    private EditText remarkInput;
    /**
     * The list the grid adapter is given; it is changed in place (clear, addAll, add, remove) and
     * then followed by notifyDataSetChanged, and this class never reassigns it.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<>();
    private AttachmentAdapter attachmentAdapter;

    private AttachmentGridHelper photoGrid;
    private String mRemoveRecordId;
    private String mConfigId;
    /**
     * Holds 1 or 2; initViews also sets 2, and the value picks the default dialog choice and the
     * result type (5 or 6) in finishWithResult.
     */
    private int signType = 0x02;// 打卡类型：内勤1，外勤2
    /**
     * Read from the remark input in submit, which refuses a blank value before any upload starts.
     */
    private String mFeature;// 打卡位置
    /**
     * Restamped on every refreshAttachments call; submit measures its ten-minute limit from this
     * value.
     */
    private long lastPhotoTime;// 照片列表最后刷新时间

    private DailyAttendModelCoordinator signModel;
    /**
     * Recounted from zero on each uploadPictures call, then read by that request's success
     * callback to pick which attachment receives the returned file id.
     */
    private int uploadIndex = 0;

    /**
     * 启动拍照打卡页面
     */
    public static void start(Activity activity, ArrayList attachments, String recordId,
                             String configId, Integer requestCode) {
        // A null attachments list is left out, so initData starts empty; a null requestCode starts
        // the screen without a result, so the caller never receives the PictureSignBean.
        Intent intent = new Intent(activity, MobileSignAndUploadPictureActivity.class);
        if (attachments != null) {
            intent.putExtra(MOBILE_SIGN_TAKE_PICTURE, attachments);
        }
        intent.putExtra(MOBILE_SIGN_CONFIG_ID, configId);
        intent.putExtra(MOBILE_REMOVE_RECORD_ID, recordId);
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_tackpicture);
        initActionBar(this);
        // initViews must run first, because initData calls refreshAttachments, which needs the
        // adapter and the size views created there.
        initViews();
        initData();
    }

    private void initViews() {
        remarkInput = findViewById(R.id.et_mobilesign_takepicture);
        final LinearLayout ll = findViewById(R.id.capture_sign_layout);
        picSizeLayout = findViewById(R.id.layout_picsign_size);
        this.photoGrid = new AttachmentGridHelper(ll);
        this.signTypeText = findViewById(R.id.tv_type);
        this.picSizeText = findViewById(R.id.tv_picsign_size);
        this.attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        this.attachmentAdapter.setIconId(R.drawable.login_btn_photo_normal_checkin_add);
        this.attachmentAdapter.setAttachments(this.attachments);
        // Five cells per row; the spacings come from dimension resources and are truncated to
        // whole pixels by the int casts.
        this.photoGrid.setColumn(5);
        int hSpace = (int) this.getResources().getDimension(R.dimen.common_margin_dz1);
        int vSpace = (int) this.getResources().getDimension(R.dimen.common_margin_dz5);
        this.photoGrid.setHorizontalSpacing(hSpace);
        this.photoGrid.setVerticalSpacing(vSpace);
        this.photoGrid.setAdapter(attachmentAdapter);
        this.photoGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked cell's tag is its adapter position; an UNKNOWN-type item opens the
                // camera with a tip, an IMAGE item opens the photo filter screen with request code
                // 2, and any other type does nothing.
                final int pos = (Integer) v.getTag();
                StatusAttachment att = (StatusAttachment) attachmentAdapter.getItem(pos);
                if (att.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    String tip = ResourceUtils.getStringById(R.string.mobilesign_locatefailed_opencamera_sign);
                    openCameraWithTip(tip);
                } else if (att.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    CommonUtils.startPhotoFilter(MobileSignAndUploadPictureActivity.this, attachments,
                            2, pos);
                }
            }
        });
        this.findViewById(R.id.class_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignTypeDialog();
            }
        });
        // Label and signType are set together so the text shown matches the default choice
        // showSignTypeDialog derives from signType.
        this.signTypeText.setText(getString(R.string.checkin_type_outer));
        signType = 2;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<StatusAttachment> temp = ResourceUtils
                    .cast(intent.getSerializableExtra(MOBILE_SIGN_TAKE_PICTURE));
            this.mRemoveRecordId = intent.getStringExtra(MOBILE_REMOVE_RECORD_ID);
            this.mConfigId = intent.getStringExtra(MOBILE_SIGN_CONFIG_ID);

            // Attachments passed in by start are copied into the shared list, and
            // refreshAttachments then prunes missing files and starts the ten-minute window for
            // them.
            if (temp != null) {
                this.attachments.addAll(temp);
            }
        }
        this.refreshAttachments();

        // Created after the list is ready and registered with this activity as its picture
        // callback, so the onSign callbacks below drive how the screen finishes.
        this.signModel = new DailyAttendModelCoordinator(this);
        signModel.setPictureCallback(this);
    }

    @Override
    protected void onDestroy() {
        // The grid is recycled and dropped before the superclass teardown.
        this.photoGrid.recycle();
        this.photoGrid = null;
        super.onDestroy();
    }

    private static final int REQUEST_CODE_WATERMARK_PHOTO = 5;

    private void openWatermarkPhoto(String path) {

        // The rotation read from the file lets the watermark screen show the photo at the right
        // angle; the same path serves as both image and thumbnail URL, and the result returns
        // under REQUEST_CODE_WATERMARK_PHOTO.
        int degree = ImageFileUtils.readPictureDegree(path);
        ImageUrl imageUrl = new ImageUrl(path);
        imageUrl.setThumbUrl(path);
        imageUrl.setRotateDegree(degree);

        DAttendPhotoWaterMarkActivity.start(this, 300, "", imageUrl,
                REQUEST_CODE_WATERMARK_PHOTO);
    }

    private static final int REQUEST_CODE_OPEN_CAMERA = 8;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, returns without touching the list.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            // The filter screen's list replaces ours only if a delete position is reported or the
            // sizes differ; for example three items back with position -1 leaves the current list
            // as it is.
            case 2:
                if (data == null) {
                    return;
                }

                ArrayList<StatusAttachment> attachments = ResourceUtils.cast(
                        data.getSerializableExtra("sl"));
                if (attachments != null) {
                    int delPos = data.getIntExtra("mdp", -1);
                    if (delPos >= 0 || this.attachments.size() != attachments.size()) {
                        this.attachments.clear();
                        this.attachments.addAll(attachments);
                        this.refreshAttachments();
                    }
                }
                break;
            case REQUEST_CODE_WATERMARK_PHOTO://处理照片
                // The watermarked ImageUrl is appended to the list, and refreshAttachments then
                // checks that its thumbnail file exists.
                ImageUrl imageUrl = ResourceUtils.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
                if (imageUrl != null) {
                    this.attachments.add(imageUrl);
                    this.refreshAttachments();
                }
                break;
            case REQUEST_CODE_OPEN_CAMERA:
                // When the output file is absent or shorter than 1000 bytes, any Bitmap in the
                // data extra is saved there as JPEG, and the watermark step gets this same path in
                // both cases.
                if (cameraOutputFile != null) {
                    String imgPath = cameraOutputFile.getAbsolutePath();
                    if (!this.cameraOutputFile.exists()
                            || this.cameraOutputFile.length() < 1000) {
                        if (data != null && data.hasExtra("data")) {
                            Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                            if (bitmap != null && bitmap.getByteCount() > 0) {
                                ImageSaver.save(bitmap, imgPath, Bitmap.CompressFormat.JPEG, false);
                            }
                        }
                    }
                    this.openWatermarkPhoto(imgPath);
                } else {
                    // cameraOutputFile is null, meaning no capture target was recorded, so only a
                    // toast is shown.
                    String text = ResourceUtils.getStringById(R.string.checkin_sign_add_remark_toast_1);
                    SafeToast.showShortToast(this, text);
                }
                break;
        }
    }

    /**
     * Removes, through the iterator so the loop stays valid, every entry whose thumbnail file does
     * not exist, then shows one toast no matter how many were removed; a null list is ignored.
     */
    private void removeMissingFiles(List<StatusAttachment> list) {
        if (list == null) {
            return;
        }

        boolean needRemove = false;
        Iterator<StatusAttachment> iter = list.iterator();
        while (iter.hasNext()) {
            StatusAttachment item = iter.next();
            if (!StorageFileUtils.isFileExist(item.getThumbUrl())) {
                iter.remove();
                needRemove = true;
            }
        }
        if (needRemove) {
            SafeToast.showShortToast(this, R.string.checkin_image_process_fail);
        }
    }

    private void refreshAttachments() {
        // Pruning comes before notifyDataSetChanged so the grid never draws a missing file; the
        // timestamp and size label are updated after.
        this.removeMissingFiles(attachments);
        this.attachmentAdapter.notifyDataSetChanged();
        lastPhotoTime = System.currentTimeMillis();
        updatePicSize();
    }

    private void openCamera() {
        // The target file is recorded before the launch so onSaveInstanceState and
        // onActivityResult can see it even if the activity is recreated meanwhile.
        String picName = LocalFileUtils.createTakePhotoName(null);
        File temppic = new File(PathUtils.getCameraDir(), picName);
        cameraOutputFile = temppic;
        CommonUtils.openCamera(this, REQUEST_CODE_OPEN_CAMERA, temppic);
    }

    private void openCameraWithTip(String tip) {
        // The camera is started first, then the tip toast is shown over it.
        this.openCamera();
        ToastUtils.showPhotoTip(tip);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right title button is the only entry point to submit.
        this.mTitleBar.setSystemStatusBg(this);
        this.mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, false);
        this.mTitleBar.setLeftBtnText(getString(R.string.cancel));
        this.mTitleBar.setRightBtnText(getString(R.string.contact_submit));
        this.mTitleBar.setTopTitle(R.string.checkin_sign_pic_title);
        this.mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * 选择打卡类型
     */
    private void showSignTypeDialog() {
        String[] items = new String[2];
        items[0] = getString(R.string.checkin_type_inner);
        items[1] = getString(R.string.checkin_type_outer);
        // signType 1 preselects item 0 and any other value preselects item 1; choosing item 0 sets
        // 1, and any other choice sets 2.
        int defIndex = 1 == signType ? 0 : 1;

        HookAlertDialog.Builder d = new HookAlertDialog.Builder(this)
                .setTitleResId(R.string.checkin_sign_pic_dialog_title_type)
                .setSingleChoiceTextItems(items, defIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {// 内勤
                            signTypeText.setText(getString(R.string.checkin_type_inner));
                            signType = 1;
                        } else {// 外勤
                            signTypeText.setText(getString(R.string.checkin_type_outer));
                            signType = 2;
                        }
                        dialog.dismiss();
                    }
                });
        d.setNegativeButtonText(ResourceUtils.getStringById(R.string.btn_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // File is Serializable, so the capture target can go straight into the Bundle; nothing is
        // saved when no camera launch has been recorded.
        if (this.cameraOutputFile != null) {
            outState.putSerializable(PIC_OUTPUT_FILE, this.cameraOutputFile);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the capture target before the superclass restores view state; a missing key
        // leaves the field as it is.
        Serializable s = savedInstanceState.getSerializable(PIC_OUTPUT_FILE);
        if (s != null) {
            this.cameraOutputFile = (File) s;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 根据照片大小，显示照片大小信息
     */
    private void updatePicSize() {
        // With no photos, the size row is hidden rather than showing zero.
        if (attachments == null || attachments.isEmpty()) {
            picSizeLayout.setVisibility(View.GONE);
            return;
        }
        // The sum of all sizes is scaled to 70%; e.g. two 1,000,000-byte photos give 2,000,000,
        // then 1,400,000 before formatting, and the compound *= truncates any fraction back to a
        // long.
        long totalLength = 0;
        for (int i = 0; i < attachments.size(); i++) {
            totalLength += attachments.get(i).getSize();
        }
        totalLength *= 0.7;

        String formattedSize = StringUtils2.formatBytes(totalLength);
        String text = ResourceUtils.getStringFormatted(
                R.string.checkin_sign_add_remark_add_pic_size, formattedSize);
        this.picSizeText.setText(text);
        picSizeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 打卡
     */
    private void submit() {
        // 照片数量限制：最少一张
        if (attachments == null || attachments.isEmpty()) {
            // Checks run in order: at least one photo, then the time limit, then a non-blank
            // remark, and only then the upload.
            SafeToast.showShortToast(this,
                    getString(R.string.checkin_sign_pic_toast_least_one_photo));
            return;
        }

        // 超过10分钟打卡失败，清空照片
        long currentPhotoTime = System.currentTimeMillis();
        // 10 * 60 * 1000 is 600,000 ms since the last refresh; on timeout the photos are cleared
        // and the add button is shown again, and lastPhotoTime is only reset once
        // refreshAttachments runs.
        long interval = currentPhotoTime - lastPhotoTime;
        if (interval >= 10 * 60 * 1000L) {
            attachments.clear();
            attachmentAdapter.setHideAddButton(false);
            attachmentAdapter.notifyDataSetChanged();
            ToastHelper.showLongToast(this, getString(R.string.checkin_sign_pic_toast_timeout));
            return;
        }

        // 没有填写备注，提示用户信息
        mFeature = remarkInput.getText().toString();
        if (StringUtils2.isBlank(mFeature)) {
            SafeToast.showShortToast(this,
                    this.getString(R.string.checkin_sign_pic_toast_remark_location));
            return;
        }

        // 显示上传进度，开始上传照片
        if (attachments.size() > 0) {
            // The loading dialog is skipped if the activity is finishing, but the upload starts
            // either way.
            if (!ActivityUtils.isActivityFinished(this)) {
                LoadingDialogHelper.getInstance().showLoading(this,
                        MelvenixApplication.getContext().getString(R.string.checkin_pic_upload_solving));
            }
        }
        uploadPictures();
    }

    private void uploadPictures() {
        // Each call scans from the start and sends only the first attachment lacking a file id,
        // and uploadIndex ends at that position; e.g. for ids [a, empty, empty] it uploads index
        // 1, the next call index 2, and the third calls submitSign.
        ArrayList<String> filePath = new ArrayList<>();
        uploadIndex = 0;
        // 每次只上传第一张还没有 fileId 的照片
        for (StatusAttachment att : attachments) {
            if (TextUtils.isEmpty(att.getFileId())) {
                filePath.add(att.getThumbUrl());
                break;
            } else {
                uploadIndex++;
            }
        }

        // No photo is left without a file id, so the sign is submitted.
        if (filePath.size() <= 0) {
            submitSign();
            return;
        }

        SendShareLocalFileRequest localFileRequest = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                // Only the first returned file id is used; an empty reply or a list no longer
                // covering uploadIndex ends the chain as a failure, and ids already stored stay,
                // so a later submit resumes with the first photo still lacking one.
                if (CheckinFileUtils.isNotEmpty(kdFileInfos) && attachments != null && attachments.size() > uploadIndex) {
                    StatusAttachment att = attachments.get(uploadIndex);
                    att.setFileId(kdFileInfos.get(0).getFileId());
                    uploadPictures();
                } else {
                    showUploadFailed();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // Network failure also ends the chain with the same toast; nothing is retried
                // until the user submits again.
                showUploadFailed();
            }
        });
        localFileRequest.setFilePaths(filePath);
        localFileRequest.setTag(localFileRequest.toString());
        localFileRequest.setBizType("attendance");
        NetManager.getInstance().enqueue(localFileRequest);
    }

    /**
     * 提交图片打卡数据到服务器
     */
    private void submitSign() {
        // Every attachment has a file id here, and each id is followed by a comma, so ids f1 and
        // f2 give "f1,f2,".
        LoadingDialogHelper.getInstance().dismissLoading();
        StringBuilder fileIds = new StringBuilder();
        for (StatusAttachment attachment : attachments) {
            fileIds.append(attachment.getFileId());
            fileIds.append(",");
        }

        // 释放打卡生成的缓存
        releaseAttachmentCache(attachments);

        long ts = System.currentTimeMillis();
        // The outcome arrives through onSignSuccess, onSignError or onPhotoSessionExpired, each of
        // which dismisses the loading dialog on its own path.
        signModel.signOutWithPhoto(mConfigId, fileIds.toString(), signType, mFeature, null, ts);
    }

    /**
     * 删除已上传照片的原图文件
     */
    private void releaseAttachmentCache(List<StatusAttachment> attachments) {
        // An empty or null list does nothing, and entries without a file id keep their originals;
        // for each uploaded one, handleUploadedPhoto runs on the original path before that file is
        // deleted.
        if (ResourceUtils.isCollectionEmpty(attachments)) {
            return;
        }
        for (StatusAttachment a : attachments) {
            if (!TextUtils.isEmpty(a.getFileId())) {
                CheckinFileUtils.handleUploadedPhoto(a.getOriginalUrl());
                FileUtils4.deleteFile(a.getOriginalUrl());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This dismisses CheckinLoadingDialog; the upload progress dialog comes from
        // LoadingDialogHelper and is dismissed by the callbacks instead.
        CheckinLoadingDialog.dismiss();
    }

    private void showUploadFailed() {
        LoadingDialogHelper.getInstance().dismissLoading();
        // The toast uses the application context, so it can still show if the activity is
        // finishing.
        SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.checkin_pic_upload_failed);
    }

    /**
     * 拿到Token，返回打卡页面
     */
    private void finishWithResult(String fileIds, String token, long time) {
        // Builds the offline result: signType 1 becomes type 5 and any other value type 6,
        // signOffline is true and the record id is a fresh UUID, while mRemoveRecordId is not set
        // here.
        PictureSignBean pictureSignBean = new PictureSignBean(attachments);
        pictureSignBean.setPhotoIds(fileIds);
        pictureSignBean.setFeature(mFeature);
        pictureSignBean.setConfigId(mConfigId);
        pictureSignBean.setTime(time);
        pictureSignBean.setToken(token);
        if (signType == 1) {
            pictureSignBean.setType(5);
        } else {
            pictureSignBean.setType(6);
        }
        pictureSignBean.setSignOffline(true);
        pictureSignBean.setRecordId(ResourceUtils.getUUID());

        Intent signData = new Intent();
        signData.putExtra(MOBILE_SIGN_TAKE_PICTURE_RESULT, pictureSignBean);
        this.setResult(Activity.RESULT_OK, signData);
        finish();
    }

    @Override
    public void onSignSuccess(PictureSignBean signBean) {
        // A null bean only dismisses the dialog and leaves the screen open; types 1 and 2 are
        // remapped to 5 and 6, and other types pass through unchanged.
        LoadingDialogHelper.getInstance().dismissLoading();
        if (signBean != null) {
            if (signBean.getType() == 1) {
                signBean.setType(5);
            } else if (signBean.getType() == 2) {
                signBean.setType(6);
            }
            signBean.setSignOffline(false);
            // The record id received from start goes back with the online result, unlike the
            // offline result built in finishWithResult.
            signBean.setRemoveRecordId(mRemoveRecordId);
            vibrate();
            stopLocating();

            Intent signData = new Intent();
            signData.putExtra(MOBILE_SIGN_TAKE_PICTURE_RESULT, signBean);
            this.setResult(Activity.RESULT_OK, signData);
            this.finish();
        }
    }

    @Override
    public void onSignError(int code, String errorInfo, PictureSignBean signBean) {
        // Code 1006 and the five codes on the next branch only show a toast and keep the screen
        // open; the stored file ids remain, so another submit goes straight to submitSign.
        if (code == 1006) {
            LoadingDialogHelper.getInstance().dismissLoading();
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.mobilesign_time_wrong);
        } else if (code == -2 || code == 1111 || code == 1004 || code == 1005 || code == 2222) {
            LoadingDialogHelper.getInstance().dismissLoading();
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.checkin_dialog_signin_error);
        } else {
            // Any other code falls back to fetching a sign token, and the loading dialog stays up
            // until the fetch answers.
            SignTokenFetcher.fetchToken(new SignTokenFetcher.SignTokenCallback() {
                @Override
                public void onSuccess(DAttendClockTokenBean tokenBean) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    // Without a usable token the screen stays open with a generic error toast.
                    if (tokenBean == null || TextUtils.isEmpty(tokenBean.getToken())) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.checkin_dialog_signin_error);
                        return;
                    }

                    StringBuilder builder = new StringBuilder();
                    // Each entry uses the file id when present and the thumbnail path otherwise,
                    // each followed by a comma, so one string may mix ids and paths.
                    for (StatusAttachment attachment : attachments) {
                        if (!TextUtils.isEmpty(attachment.getFileId())) {
                            builder.append(attachment.getFileId());
                            builder.append(",");
                        } else {
                            builder.append(attachment.getThumbUrl());
                            builder.append(",");
                        }
                    }

                    // 释放打卡生成的缓存
                    releaseAttachmentCache(attachments);
                    // 回到打卡页面
                    finishWithResult(builder.toString(), tokenBean.getToken(), tokenBean.getTime());
                }

                @Override
                public void onFail(NetworkException exception) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.checkin_dialog_signin_error);
                }
            });
        }
    }

    @Override
    public void onPhotoSessionExpired() {
        // Dismisses the progress dialog before showing the session dialog, so the two do not
        // stack.
        LoadingDialogHelper.getInstance().dismissLoading();
        PhotoPathUtils.showUnauthDialog(this);
    }

    private void vibrate() {
        // Vibrates for 200 ms; the null check skips vibration when the service is not available.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    private void stopLocating() {
        // Plays a sound through SoundHelper and does nothing else.
        SoundHelper.getInstance().playCalypso();
    }
}
