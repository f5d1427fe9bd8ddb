/*
 * Collects a check-in feedback reason and optional watermarked photos, then submits them. Photos
 * go camera (request 10), then watermark screen (request 5), then into attachments, and tapping
 * one opens the photo browser (request 2), whose result rebuilds the list. On submit, with no
 * attachments the feedback request is sent at once; otherwise the files upload first and
 * UploadCallback passes the returned file ids on to sendFeedback. The pending camera file and the
 * attachments survive recreation through the saved-state bundle.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.alnedex.im.R;
import com.galvonex.checkin.request.DAttendFeedbackRequest;
import com.galvonex.checkin.widget.DAFeedbackTagsView;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 「拍照打卡」带水印的反馈
 */
public class MobileCheckInFeedbackActivity extends SwipeBackActivity {
    /**
     * Replaced only during restore in onCreate, before initViews hands it to the adapter; after
     * that it is changed in place with clear and addAll, and notifyDataSetChanged keeps the grid
     * in step.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<>();
    private AttachmentGridHelper photoGrid;
    private AttachmentAdapter attachmentAdapter;
    /**
     * Target file for the camera, set in takePhoto and read when request 10 returns; each capture
     * overwrites it, so only the latest file is tracked.
     */
    private File pendingPhotoFile;
    private EditText feedbackInput;
    /**
     * Holds the id of whichever request was enqueued last, upload or feedback, so onDestroy
     * cancels only that one; "-1" until the first enqueue.
     */
    private String requestId = "-1";
    private String checkinId;
    /**
     * Filled from the "type" extra in initViews and passed both to the watermark screen and to the
     * feedback request.
     */
    private String feedbackType = "";

    /**
     * The extra keys here must match those read in initViews; the caller receives RESULT_OK under
     * requestCode only after a successful submit.
     */
    public static void launch(Activity activity, String checkinId, String type, ArrayList<String> tags, int requestCode) {
        Intent intent = new Intent(activity, MobileCheckInFeedbackActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("checkin_id", checkinId);
        intent.putExtra("tags", tags);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_check_in_feedback);
        initActionBar(this);
        // The bundle is non-null only when the activity is being recreated, so a fresh launch
        // starts with no pending file and an empty list.
        if (savedInstanceState != null) {
            pendingPhotoFile = (File) savedInstanceState.getSerializable("pending_photo_file");
            ArrayList<StatusAttachment> saved = ResourceUtils.cast(savedInstanceState.getSerializable("attachments"));
            if (saved != null) {
                attachments = saved;
            }
        }
        // Must run after the restore above so the adapter is built on the restored list rather
        // than the initial empty one.
        initViews();
        // Trimming turns whitespace-only text into an empty string, which submit rejects with a
        // toast.
        getTitleBar().setTopRightClickListener(v -> submit(feedbackInput.getText().toString().trim()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pending_photo_file", pendingPhotoFile);
        // Stored so a restart while the camera or watermark screen is open does not lose the file
        // path or photos taken earlier.
        outState.putSerializable("attachments", attachments);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_feedback_title);
        mTitleBar.setRightBtnText(R.string.contact_submit);
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes, leaving the attachment list
        // as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                ArrayList<StatusAttachment> list = (ArrayList<StatusAttachment>) ResourceUtils
                        .cast(data.getSerializableExtra("sl"));// 选中图片
                if (list == null) {
                    return;
                }
                int pos = data.getIntExtra("mdp", -1);
                // A non-negative mdp value forces a rebuild; otherwise the rebuild runs only when
                // the sizes differ, e.g. 3 attachments and a returned list of 2 after one was
                // deleted in the browser, while an unchanged 3 and 3 does nothing.
                if (pos >= 0 || attachments.size() != list.size()) {
                    attachments.clear();// 响应照片浏览删除的操作，只有列表发生变化的时候才会执行该操作
                    addAttachments(list);
                }
                break;
            case 10:
                // This field is kept across activity recreation; it is null only if no photo
                // was requested.
                if (pendingPhotoFile != null) {
                    if (attachmentAdapter != null) {
                        // Switches the adapter to a different icon resource from the one set in
                        // initViews once a photo has come back.
                        attachmentAdapter.setIconId(R.drawable.login_btn_photo_normal_checkin_add);
                    }
                    openWatermarkPhoto(pendingPhotoFile.getAbsolutePath());
                } else {
                    SafeToast.showShortToast(MelvenixApplication.getContext(),
                            getString(R.string.toast_87));
                }
                break;
            case 5:
                // 添加带水印的反馈图片
                ImageUrl imageUrl = ResourceUtils.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
                if (imageUrl != null) {
                    ArrayList<StatusAttachment> tempList = new ArrayList<>();
                    tempList.add(imageUrl);
                    addAttachments(tempList);
                }
                break;
        }

    }

    private void openWatermarkPhoto(String photoSource) {
        // The degree read from the file is stored on the ImageUrl together with the path, which
        // serves as both source and thumb.
        int orientation = ImageFileUtils.readPictureDegree(photoSource);
        ImageUrl imageUrl = new ImageUrl(photoSource);
        imageUrl.setThumbUrl(photoSource);
        imageUrl.setRotateDegree(orientation);

        // The watermark screen's result comes back in onActivityResult under request code 5.
        DAttendPhotoWaterMarkActivity.start(this, 400, feedbackType, imageUrl, 5);
    }

    @Override
    protected void onDestroy() {
        // photoGrid is always set by initViews during onCreate, so it is non-null here.
        photoGrid.recycle();
        photoGrid = null;
        // Cancels the last enqueued request so no upload or feedback callback is left running
        // after teardown.
        NetManager.getInstance().cancel(requestId);
        LoadingDialogHelper.getInstance().dismissLoading();
        super.onDestroy();
    }

    private void initViews() {
        attachmentAdapter = new AttachmentAdapter(this);
        attachmentAdapter.setIconId(R.drawable.login_btn_photo_normal_checkin);
        attachmentAdapter.setAttachments(attachments);
        feedbackInput = findViewById(R.id.et_feedback);
        DAFeedbackTagsView tagsView = findViewById(R.id.tags_view);
        Intent intent = getIntent();
        if (intent != null) {
            feedbackType = intent.getStringExtra("type");
            checkinId = intent.getStringExtra("checkin_id");
            // Tags come from the "tags" extra passed by launch.
            tagsView.setTags((List<String>) ResourceUtils.cast(intent.getSerializableExtra("tags")));
        }
        tagsView.setOnTagChangeListener(new DAFeedbackTagsView.OnTagChangeListener() {
            @Override
            public void onTagChanged(DAFeedbackTagsView view, String tag, boolean isChecked) {
                // Picking a tag replaces the whole input with the tag text, and the cursor moves
                // to its end.
                feedbackInput.setText(tag);
                feedbackInput.setSelection(feedbackInput.getText().toString().length());
            }
        });
        photoGrid = new AttachmentGridHelper((LinearLayout) findViewById(R.id.capture_sign_layout));
        photoGrid.setColumn(5);
        photoGrid.setHorizontalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        photoGrid.setVerticalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        photoGrid.setAdapter(attachmentAdapter);

        photoGrid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view's tag carries the adapter position, which is used both to look up the
                // item and as the browser's start index.
                int index = (Integer) v.getTag();
                StatusAttachment attachment = (StatusAttachment) attachmentAdapter
                        .getItem(index);
                // Items of UNKNOWN type start the camera, IMAGE items open the browser under
                // request 2, and any other type does nothing.
                if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    takePhoto();
                } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    CommonUtils.startPhotoFilter(MobileCheckInFeedbackActivity.this, attachments, 2, index);
                }
            }
        });
    }

    private void takePhoto() {
        String tempPhotoName = LocalFileUtils.createTakePhotoName(null);
        // 统一相机缓存目录
        pendingPhotoFile = new File(PathUtils.getPhotoCacheDir(), tempPhotoName);

        CommonUtils.openCamera(this, 10, pendingPhotoFile);
    }

    private void addAttachments(ArrayList<StatusAttachment> sl) {
        try {
            attachments.addAll(sl);
            attachmentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger2.error("MobileCheckInFeedbackActivity", e.getMessage());
            SafeToast.showToast(this, R.string.image_processing_failed, 1);
        }
    }

    private void submit(String content) {
        // The null check covers direct callers; the title-bar path always passes trimmed text.
        if (content == null || content.isEmpty()) {
            SafeToast.showShortToast(this, R.string.checkin_feedback_toast_reason_empty);
            return;
        }
        // The dialog is dismissed by the feedback callback on success or failure, or by
        // UploadCallback.onFail if the upload fails.
        LoadingDialogHelper.getInstance().showLoadingById(this, R.string.checkin_feedback_submitting);
        if (attachments.isEmpty()){
            sendFeedback(content, null);
        }else {
            UploadCallback callback = new UploadCallback();
            callback.setAttachments(attachments);
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(callback);
            ArrayList<String> paths = new ArrayList<>();
            for (StatusAttachment attachment : attachments) {
                // Each attachment's thumb URL is uploaded as a local file path; for camera photos
                // this is the captured file set in openWatermarkPhoto.
                paths.add(attachment.getThumbUrl());
            }
            request.setFilePaths(paths);
            request.setBizType("attendance");
            requestId = NetManager.getInstance().enqueue(request);
        }
    }

    /**
     * Every id gets a trailing comma, e.g. ["a","b"] gives "a,b,"; null or an empty list gives "".
     */
    private String joinWithComma(ArrayList<String> fileIds) {
        if (fileIds == null){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String s : fileIds) {
            builder.append(s).append(",");
        }
        return builder.toString();
    }

    /**
     * Returns the original URL of the first attachment whose thumb path contains the uploaded file
     * name and whose original URL starts with sharePath, or null if none matches. Example: thumb
     * ".../x.jpg", original "/cache/x.jpg", sharePath "/cache", file name "x.jpg" returns
     * "/cache/x.jpg".
     */
    private String findOriginalUrl(String fileName, List<StatusAttachment> attachments, String sharePath) {
        if (!ResourceUtils.isCollectionEmpty(attachments)) {
            for (StatusAttachment attachment : attachments) {
                String originalUrl = attachment.getOriginalUrl();
                String photoPath = attachment.getThumbUrl();
                if (!TextUtils.isEmpty(originalUrl) && !TextUtils.isEmpty(photoPath) && photoPath.contains(fileName) && !TextUtils.isEmpty(sharePath) && originalUrl.startsWith(sharePath)) {
                    return originalUrl;
                }
            }
        }
        return null;
    }

    /**
     * filed is null when there were no attachments, otherwise the comma-joined ids from the
     * upload.
     */
    private void sendFeedback(String content, String filed) {
        DAttendFeedbackRequest request = new DAttendFeedbackRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                handleFeedbackResult((JSONObject) result);
            }

            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinished(MobileCheckInFeedbackActivity.this);
            }

            protected void handleFeedbackResult(JSONObject object) {
                LoadingDialogHelper.getInstance().dismissLoading();
                try {
                    // A response without a "success" key throws JSONException, which is only
                    // logged; the dialog has already been dismissed and no toast appears.
                    if (object != null && object.getBoolean("success")) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(),
                                R.string.checkin_feedback_submit_success);
                        // The only path that sets a result, so the caller sees RESULT_OK only
                        // after the server confirms success.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        SafeToast.showShortToast(MelvenixApplication.getContext(),
                                R.string.checkin_feedback_submit_fail);
                    }
                } catch (Exception e) {
                    Logger2.error("MobileCheckInFeedbackActivity", e.getMessage());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(MelvenixApplication.getContext(),
                        R.string.checkin_feedback_submit_fail);
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });
        request.setParams(feedbackType, content, checkinId, filed);
        requestId = NetManager.getInstance().enqueue(request);
    }

    public final class UploadCallback extends Response.ResponseCallback<List<KdFileInfo>> {
        /**
         * Set in submit to the activity's attachment list before the upload is enqueued.
         */
        private List<StatusAttachment> attachments;

        @Override
        protected boolean handledBefore() {
            return ActivityUtils.isActivityFinished(MobileCheckInFeedbackActivity.this);
        }

        void setAttachments(List<StatusAttachment> attachments) {
            this.attachments = attachments;
        }

        @Override
        protected void onSuccess(List<KdFileInfo> result) {
            ArrayList<String> fileIds = new ArrayList<>();
            // Only originals under the photo cache directory are matched, so files outside it are
            // left in place.
            String sharePath = PathUtils.getPhotoCacheDir();
            for (KdFileInfo kdFileInfo : result) {
                fileIds.add(kdFileInfo.getFileId());
                String fileName = kdFileInfo.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    String originalUrl = findOriginalUrl(fileName, attachments, sharePath);
                    if (!TextUtils.isEmpty(originalUrl)) {
                        // The local original is deleted once the server reports its file, before
                        // the feedback request is sent.
                        FileUtils4.deleteFile(originalUrl);
                    }
                }
            }
            String fileIdsStr = joinWithComma(fileIds);
            // The text is read again from the input, so an edit made during the upload is what
            // gets sent.
            sendFeedback(feedbackInput.getText().toString().trim(), fileIdsStr);
        }

        @Override
        protected void onFail(NetworkException exception) {
            // The feedback request is not sent when the upload fails, and the dialog is dismissed
            // so the user can resubmit.
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.checkin_feedback_submit_fail);
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }
}
