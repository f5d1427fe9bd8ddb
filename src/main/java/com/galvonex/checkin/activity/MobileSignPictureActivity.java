/*
 * Collects on-site check-in photos, a remark and an inner/outer work type, then hands them back to
 * the caller as a PictureSignBean. Photos come from the camera (request 8), pass through the
 * watermark editor, and are appended in case 5 to the shared attachments list that the grid
 * adapter shows. Tapping a photo opens a preview editor (request 2) whose result may replace the
 * whole list. Every list change goes through refreshAttachmentList, which drops photos whose files
 * are gone, redraws the grid, restarts the ten-minute submit window and updates the size hint.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view2.AttachmentGridHelper;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.StorageFileUtils;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 现场拍照打卡界面
 */
public class MobileSignPictureActivity extends SwipeBackActivity {

    /**
     * Row holding the size hint; updateSizeHint hides it whenever the list is empty.
     */
    private LinearLayout sizeLayout;
    private AttachmentGridHelper photoGrid;


    private AttachmentAdapter attachmentAdapter;
    // 照片的size
    private TextView sizeText;
    // 备注
    private EditText remarkInput;
    /**
     * Set on every refreshAttachmentList; submitSign clears all photos once ten minutes have
     * passed since then.
     */
    private long startTime;
    /**
     * Starts as outer and is set to 2 again in initViews; only the type dialog changes it, and it
     * is copied into the result bean.
     */
    private int signType = 2;// 1：内勤 2：外勤
    private TextView typeText;
    /**
     * Edited in place and never reassigned, so the same list object given to the adapter in
     * initViews is the one every step changes.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<>();
    /**
     * 暂存相机拍摄的图片
     */
    private File photoFile;

    /**
     * 跳转到当前Activity
     */
    public static void start(Activity activity, ArrayList picList,
                             Integer requestCode) {
        // The list extra is added only when non-null; without a request code the caller gets no
        // result back.
        Intent intent = new Intent(activity, MobileSignPictureActivity.class);
        if (picList != null) {
            intent.putExtra("mobile_sign_take_picture_pic_list_key", picList);
        }
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode.intValue());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_tackpicture);
        initActionBar(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The grid helper is recycled and dropped before the superclass tears the activity down.
        photoGrid.recycle();
        photoGrid = null;
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        remarkInput = (EditText) findViewById(R.id.et_mobilesign_takepicture);
        LinearLayout captureSignLayout = (LinearLayout) findViewById(R.id.capture_sign_layout);
        sizeLayout = (LinearLayout) findViewById(R.id.layout_picsign_size);
        // The photo grid is built inside capture_sign_layout and fed by attachmentAdapter below.
        photoGrid = new AttachmentGridHelper(captureSignLayout);
        typeText = (TextView) findViewById(R.id.tv_type);
        sizeText = (TextView) findViewById(R.id.tv_picsign_size);
        attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        attachmentAdapter.setIconId(R.drawable.login_btn_photo_normal_checkin_add);
        attachmentAdapter.setAttachments(attachments);
        // Five photos per row.
        photoGrid.setColumn(5);
        photoGrid.setHorizontalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        photoGrid.setVerticalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        photoGrid.setAdapter(attachmentAdapter);
        photoGrid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each grid cell carries its adapter position as its tag.
                int position = (Integer) v.getTag();
                StatusAttachment item = (StatusAttachment) attachmentAdapter.getItem(position);
                // An UNKNOWN-type item opens the camera with a tip; an IMAGE item opens the
                // preview editor on the whole list, starting at the tapped position, with request
                // code 2.
                if (item.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    launchCameraWithToast(ResourceUtils.getStringById(R.string.mobilesign_locatefailed_opencamera_sign));
                } else if (item.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    CommonUtils.startPhotoFilter(MobileSignPictureActivity.this,
                            attachments, 2, position);

                }
            }
        });
        findViewById(R.id.class_layout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showTypeDialog();
                    }
                });
        typeText.setText(getString(R.string.checkin_type_outer));
        signType = 2;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable picListSerial = extras
                    .getSerializable("mobile_sign_take_picture_pic_list_key");
            // Pictures passed in by start() are appended before the first refresh, which also
            // drops any whose thumbnail file is missing.
            ArrayList<ImageUrl> picListData = ResourceUtils.cast(picListSerial);
            if (picListData != null) {
                attachments.addAll(picListData);
            }
        }
        refreshAttachmentList();
    }

    private void openWatermarkEditor(String path) {
        // 图片添加水印
        int k = ImageFileUtils.readPictureDegree(path);
        ImageUrl imageUrl = new ImageUrl(path);
        imageUrl.setThumbUrl(path);
        imageUrl.setRotateDegree(k);
        DAttendPhotoWaterMarkActivity.start(this, 300, "",
                imageUrl, 5);
    }

    /**
     * 拍照返回 添加照片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result is ignored, so a cancelled camera leaves photoFile set but adds
        // nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        Serializable serializable;
        switch (requestCode) {
            case 2:
                if (data != null) {
                    serializable = data.getSerializableExtra("sl");
                    ArrayList imageLst = ResourceUtils.cast(serializable);
                    if (imageLst != null) {
                        int position = data.getIntExtra(
                                "mdp", -1);
                        // With no edited position and an equal count, for example mdp -1 and three
                        // images back for three attachments, nothing changes and the refresh (and
                        // its timer restart) is skipped.
                        if (position < 0 && attachments.size() == imageLst.size()) {
                            // 没有编辑的情况
                            break;
                        }
                        attachments.clear();
                        attachments.addAll(imageLst);
                        refreshAttachmentList();
                    }
                }
                break;
            case 8:
                if (photoFile != null) {
                    String path = photoFile.getAbsolutePath();
                    // If the camera wrote nothing or under 1000 bytes, for example a 0-byte file,
                    // the bitmap in the "data" extra is saved as JPEG to the same path; the editor
                    // is opened with that path either way.
                    if (!photoFile.exists() || photoFile.length() < 1000) {
                        if (data != null && data.hasExtra("data")) {
                            // 当intent不为空且含有data数据时，认为是剪切图片
                            Bitmap bmp = data.getParcelableExtra("data");

                            if (bmp != null && bmp.getByteCount() > 0) {
                                ImageSaver
                                        .save(bmp, path, Bitmap.CompressFormat.JPEG, false);
                            }
                        }
                    }
                    openWatermarkEditor(path);
                } else {
                    // photoFile is null when no camera launch is recorded in this instance or in
                    // restored state.
                    SafeToast.showShortToast(this,ResourceUtils.getStringById(R.string.checkin_sign_add_remark_toast_1));
                }
                break;
            case 5:
                // The watermarked photo comes back as an ImageUrl extra and is appended before the
                // list is refreshed.
                serializable = data
                        .getSerializableExtra("extra_sign_watermark_photo_source");
                ImageUrl imageUrl = ResourceUtils
                        .cast(serializable);
                if (imageUrl != null) {
                    attachments.add(imageUrl);
                    refreshAttachmentList();
                }
            default:
                break;
        }
    }

    /**
     * 删除已经不存在的图片
     */
    private void removeMissingAttachments(List<StatusAttachment> attachments) {
        if (attachments == null) {
            return;
        }
        boolean deleteFailure = false;
        // Removing through the iterator lets entries be dropped while the list is being walked.
        Iterator<StatusAttachment> iterator = attachments.iterator();
        while (iterator.hasNext()) {
            StatusAttachment attachment = iterator.next();
            // Presence on disk is judged by the thumbnail path.
            String path = attachment.getThumbUrl();
            if (!StorageFileUtils.isFileExist(path)) {
                iterator.remove();
                deleteFailure = true;
            }
        }
        // One toast however many photos were removed.
        if (deleteFailure) {
            SafeToast.showShortToast(this,R.string.checkin_image_process_fail);
        }
    }

    /**
     * 刷新照片列表
     */
    private void refreshAttachmentList() {
        removeMissingAttachments(this.attachments);
        attachmentAdapter.notifyDataSetChanged();
        // Restarts the ten-minute submit window on every list change.
        startTime = System.currentTimeMillis();
        updateSizeHint();
    }

    private void launchCameraForPhoto() {
        // Each launch gets a new file and overwrites photoFile, so only the latest capture is
        // tracked.
        String fileName = LocalFileUtils.createTakePhotoName(null);
        photoFile = new File(PathUtils.getPhotoDir(), fileName);
        CommonUtils.openCamera(this, 8, photoFile);
    }

    private void launchCameraWithToast(String toast) {
        launchCameraForPhoto();
        ToastUtils.showPhotoTip(toast);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, false);
        mTitleBar.setLeftBtnText(getString(R.string.cancel));
        mTitleBar.setRightBtnText(getString(R.string.contact_submit));
        mTitleBar.setTopTitle(R.string.checkin_sign_pic_title);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSign();
            }
        });
    }

    /**
     * 显示内外勤对话框
     */
    private void showTypeDialog() {
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }
        String[] items = {getString(R.string.checkin_type_inner),
                getString(R.string.checkin_type_outer)};
        // Maps signType to the dialog index: 1 selects inner (index 0), anything else selects
        // outer (index 1).
        int selected = signType == 1 ? 0 : 1;
        new HookAlertDialog.Builder(this)
                .setTitleResId(R.string.checkin_sign_pic_dialog_title_type)
                .setSingleChoiceTextItems(items, selected,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    typeText.setText(getString(R.string.checkin_type_inner));
                                    signType = 1;
                                } else {
                                    typeText.setText(getString(R.string.checkin_type_outer));
                                    signType = 2;
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButtonText(ResourceUtils.getStringById(R.string.btn_dialog_cancel),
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
        // 保存相机输出文件
        if (photoFile != null) {
            // Keeps the camera output path in case the activity is recreated while the camera is
            // open.
            outState.putSerializable("mobile_sign_pic_output_key", photoFile);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera output path so case 8 of onActivityResult can find the captured
        // file.
        Serializable serializable = savedInstanceState
                .getSerializable("mobile_sign_pic_output_key");
        if (serializable != null) {
            photoFile = (File) serializable;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 更新图片的总大小
     */
    private void updateSizeHint() {
        if (attachments == null || attachments.isEmpty()) {
            sizeLayout.setVisibility(View.GONE);
            return;
        }
        long totalSize = 0L;
        for (int i = 0; i < attachments.size(); i++) {
            StatusAttachment attachment = attachments.get(i);
            totalSize += attachment.getSize();
        }
        // The byte total is scaled by 0.7 before formatting; for example 2,000,000 bytes are shown
        // as formatBytes(1,400,000).
        double w = totalSize * 0.7;
        String size = StringUtils2.formatBytes((long) w);
        sizeText.setText(ResourceUtils.getStringFormatted(R.string.checkin_sign_add_remark_add_pic_size, size));
        sizeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 现场拍照打卡 提交
     */
    private void submitSign() {
        if (attachments == null || attachments.isEmpty()) {
            SafeToast.showShortToast(this,getString(R.string.checkin_sign_pic_toast_least_one_photo));
            return;
        }
        // 10*60*1000 = 600,000 ms; a list last refreshed eleven minutes ago is cleared here and
        // the user must take new photos.
        if (System.currentTimeMillis() - startTime >= 10 * 60 * 1000) {
            // 超过十分钟的照片清除并提示用户
            attachments.clear();
            // With the list empty the add button must show again.
            attachmentAdapter.setHideAddButton(false);
            attachmentAdapter.notifyDataSetChanged();
            updateSizeHint();
            ToastHelper.showLongToast(this,getString(R.string.checkin_sign_pic_toast_timeout));
            return;
        }

        // A remark is required; whitespace-only text counts as empty.
        if (StringUtils2.isBlank(remarkInput.getText().toString())) {
            SafeToast.showShortToast(this,getString(R.string.checkin_sign_pic_toast_remark_location));
            return;
        }
        finishWithResult();
    }

    private void finishWithResult() {
        PictureSignBean signBean = new PictureSignBean(
                attachments, remarkInput.getText().toString(), signType, "");
        // Each submission gets a fresh random record id.
        signBean.setRecordId(ResourceUtils.getUUID());
        //将是否在线签到 的字段符值为离线
        signBean.setSignOffline(true);

        Intent intent = new Intent();
        // The caller reads the bean back under this key.
        intent.putExtra("mobile_sign_take_picture_result_key", signBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
