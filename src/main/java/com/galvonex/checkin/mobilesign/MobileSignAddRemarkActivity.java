/*
 * Collects an outdoor check-in's remark, watermarked photos and an optional visit type, then hands
 * them back to the calling screen as an activity result. Coordinates, feature name and address
 * arrive as intent extras and are returned unchanged. Each photo goes camera (request 1), then the
 * watermark screen (request 5), then the shared attachments list; previewing or editing the list
 * uses request 2. Submitting uploads, one per network round, each attachment that has no file id;
 * every success calls uploadAttachments again until none is left, and only then is the result
 * intent built. The visit list appears only when the presenter, or the new-check-in intent flag,
 * reports CRM VIP.
 */
package com.galvonex.checkin.mobilesign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.Visit;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.adapter.VisitAdapter;
import com.melvenix.android.ui.view2.AttachmentGridHelper;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class MobileSignAddRemarkActivity extends SwipeBackActivity implements MobileSignContract.View2 {
    private TextView addressText;
    private TextView locationText;
    private EditText remarkEditText;
    private TextView sizeText;

    private LinearLayout captureLayout;
    private LinearLayout sizeLayout;
    private ListView visitListView;
    private TextView addRemarkText;

    private AttachmentGridHelper photoGrid;
    /**
     * Handed to attachmentAdapter in initAdapters and afterwards only mutated in place, never
     * reassigned. The upload loop, the size label and the result intent all read this one list.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList();
    private AttachmentAdapter attachmentAdapter;

    private VisitAdapter visitAdapter;
    private List<Visit> visitList;

    private boolean isNewCheckin = false;
    private boolean isCrmVip = false;

    /**
     * Position of the attachment being uploaded, set by the scan in uploadAttachments and read by
     * the upload callback to attach the returned file id. Example: ids on items 0 and 1, none on
     * item 2, gives 2.
     */
    private int uploadIndex = 0;

    /**
     * Both stay 0 when the caller sends no coordinates, and are returned as they are.
     */
    private double mLatitude  = 0;
    private double mLongitude = 0;
    private String mFeature = "";
    private String address = "";
    /**
     * Bound to the main looper, so Runnables posted by addAttachments touch the adapter on the UI
     * thread whatever thread calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private MobileSignContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_mobile_sign_add_remark);
        initActionBar(this);
        initVisitData();
        initViews();
        initAdapters();
        setListeners();
        // Created last, after the views exist, because onResume relies on it and onCrmVipResult
        // touches the visit views.
        presenter = new MobileSignPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A normal check-in asks the presenter, whose answer comes back through onCrmVipResult. A
        // new check-in already carries the flag in its intent and only needs the views revealed.
        if (!isNewCheckin) {
            presenter.loadCrmVip();
        } else if (isCrmVip) {
            visitListView.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_type_outer);
        mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.act_mobile_sign_add_remark_btn_remark_confirm_text));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's right button is the only submit path.
                submitRemark();
            }
        });

    }

    private void initVisitData(){
        visitList = new ArrayList<Visit>();
        Visit shopTour = new Visit();
        shopTour.setTitle(getString(R.string.checkin_sign_add_remark_shop_tour));
        shopTour.setType("LOOK_STORE");
        Visit customerVisit = new Visit();
        customerVisit.setTitle(getString(R.string.checkin_sign_add_remark_customer_follow_up));
        customerVisit.setType("CUSTOMER_VISIT");
        // Customer visit is added before shop tour, so list index equals ListView row position in
        // the click listener.
        visitList.add(customerVisit);
        visitList.add(shopTour);

        mLatitude = this.getIntent().getDoubleExtra("mobile_sign_latitude", 0);
        mLongitude = this.getIntent().getDoubleExtra("mobile_sign_longitude", 0);
        // The key's presence alone marks a new check-in; its value is never read.
        if(this.getIntent().hasExtra("mobile_sign_newcheckin")) {
            isNewCheckin = true;
        }

        if(this.getIntent().hasExtra("mobile_sign_newcheckin_crmvip")) {
            isCrmVip = this.getIntent().getBooleanExtra("mobile_sign_newcheckin_crmvip", false);
        }

    }
    private void initAdapters() {
        // getStringExtra gives null when the extra is absent; the value is shown and later
        // returned as it is.
        mFeature = this.getIntent().getStringExtra("mobile_sign_feature_name");
        address = this.getIntent().getStringExtra("mobile_sign_address");

        locationText.setText(mFeature);
        addressText.setText(address);

        attachmentAdapter = new AttachmentAdapter(this.getApplicationContext());
        visitAdapter = new VisitAdapter(this.getApplicationContext(), visitList);

        attachmentAdapter.setIconId(R.drawable.login_btn_photo_normal_checkin);
        // The adapter gets the same list object, so later changes to attachments reach the grid
        // after notifyDataSetChanged.
        attachmentAdapter.setAttachments(attachments);
        photoGrid.setColumn(5);
        photoGrid.setHorizontalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        photoGrid.setVerticalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        photoGrid.setAdapter(attachmentAdapter);

        visitListView.setAdapter(visitAdapter);

        // INVISIBLE keeps the rows' layout space while the CRM VIP answer is pending; onResume or
        // onCrmVipResult reveals them.
        addRemarkText.setVisibility(View.INVISIBLE);
        visitListView.setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        photoGrid.setOnClickListener(new
                                             View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // The clicked cell's tag is read as its position in
                                                     // attachmentAdapter.
                                                     int position = (Integer) v.getTag();
                                                     StatusAttachment attachment = (StatusAttachment) attachmentAdapter
                                                             .getItem(position);
                                                     // An UNKNOWN item acts as the add-photo cell and
                                                     // opens the camera. An IMAGE opens the photo filter
                                                     // with request code 2, handled in onActivityResult.
                                                     if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {//拍照
                                                         //拍照
                                                         TrackUtils.reportSigninOutsideAddPhoto();
                                                         takePhotoWithTip(MobileSignAddRemarkActivity.this.getString(R.string.checkin_sign_add_remark_camera_tip));
                                                         TrackUtils.reportEvent("signin_photo");
                                                     } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                                                         CommonUtils.startPhotoFilter(MobileSignAddRemarkActivity.this
                                                                 , attachments, 2, position);
                                                     }

                                                 }
                                             });

        visitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice with toggle. Example: customer visit checked, tap shop tour (row
                // 1): row 0 is cleared and row 1 becomes checked; tapping row 1 again unchecks it,
                // leaving nothing selected.
                for (int i = 0; i < visitList.size(); i++) {
                    Visit v = visitList.get(i);
                    if(position == i) {
                        v.setIsCheck(!v.isCheck());
                        HashMap<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put(v.getTitle(), ResourceUtils.getStringById(
                                v.isCheck() ? R.string.choose : R.string.cancel));
                        TrackUtils.reportEvent("sign_visit", eventMap);
                    } else {
                        v.setIsCheck(false);
                    }
                }
                visitAdapter.notifyDataSetChanged();
            }
        });
    }

    private void submitRemark() {
        // Without a network nothing is uploaded and the screen stays open.
        if (!AppConfig2.isNetworkAvailable()) {// 判断网络是否可用
            SafeToast.showToast(MobileSignAddRemarkActivity.this,
                    R.string.checkin_pic_upload_failed_notnetwork, 1);
            return;
        }

        // The loading dialog appears only when there are photos; uploadAttachments dismisses it
        // under the same condition on its final pass.
        if(attachments.size() > 0) {
            LoadingDialogHelper.getInstance().showLoading(
                    MobileSignAddRemarkActivity.this,
                    MelvenixApplication.getContext().getString(R.string.checkin_pic_upload_solving));
        }
        uploadAttachments();
    }
    /**
     * 拍摄照片
     */
    private void launchCameraCapture() {

        {
            // Kept in a field so request 1 in onActivityResult can find the file, and saved across
            // recreation by onSaveInstanceState while the camera is in front.
            photoFile = new File(PathUtils.getPhotoDir(), LocalFileUtils.createTakePhotoName(null));
            CommonUtils.openCamera(MobileSignAddRemarkActivity.this,
                    1, photoFile);
        }
    }

    private void takePhotoWithTip(String sTip) {
        launchCameraCapture();
        // The tip toast is shown after the camera intent is launched.
        ToastUtils.showPhotoTip(sTip);
    }

    private void initViews() {
        addressText = (TextView) findViewById(R.id.tv_add_remark_address);
        locationText = (TextView) findViewById(R.id.add_remark_tv_location);
        remarkEditText = (EditText) findViewById(R.id.add_remark_et_remark);
        sizeText = (TextView) findViewById(R.id.tv_add_remark_size);
        captureLayout = (LinearLayout) findViewById(R.id.capture_sign_layout);
        sizeLayout = (LinearLayout) findViewById(R.id.layout_addremark_size);
        // The photo grid is built inside captureLayout, so it must follow that lookup.
        photoGrid = new AttachmentGridHelper(captureLayout);
        addRemarkText = (TextView) findViewById(R.id.tv_addremark);
        visitListView = (ListView) findViewById(R.id.lv_visit);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy and set to null afterwards.
        photoGrid.recycle();
        photoGrid = null;
        super.onDestroy();
    }

    private void startWatermarkActivity(String picturepath_) {
        // The rotation read from the image file travels with the ImageUrl so the watermark screen
        // can orient it. Request code 5 brings the result back; the location label text is passed
        // along with it.
        int degree = ImageFileUtils.readPictureDegree(picturepath_);
        ImageUrl source = new ImageUrl(picturepath_);
        source.setThumbUrl(picturepath_);
        source.setRotateDegree(degree);
        DAttendPhotoWaterMarkActivity.start(this, 200, locationText.getText().toString(), source, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, leaving photoFile and the list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (photoFile != null) {
                    if (attachmentAdapter != null) {
                        // After the first capture the placeholder switches to the "add" icon.
                        attachmentAdapter
                                .setIconId(R.drawable.login_btn_photo_normal_checkin_add);
                    }

                    String picturePath = photoFile.getAbsolutePath();
                    // If the camera left no file, or one under 1000 bytes, the thumbnail bitmap in
                    // the "data" extra is written as JPEG to the same path. The watermark screen
                    // opens on that path in either case.
                    if (!photoFile.exists() || photoFile.length() < 1000) {
                        if (data != null && data.hasExtra("data")) {
                            Bitmap bitmap = data.getParcelableExtra("data");
                            if (bitmap != null && bitmap.getByteCount() > 0) {
                                ImageSaver.save(bitmap, photoFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, false);
                            }
                        }
                    }
                    startWatermarkActivity(picturePath);
                } else {
                    SafeToast.showShortToast(this, getString(R.string.checkin_sign_add_remark_toast_1));
                }
                break;
            case 2:
                // The returned list replaces the current one only when an "mdp" index of 0 or more
                // is present or the count changed. Example: 3 held, 2 returned, so sizes differ
                // and the list is rebuilt. The clear happens at once; the re-add runs later on the
                // posted Runnable.
                ArrayList<StatusAttachment> ls = (ArrayList) ResourceUtils.cast(data.getSerializableExtra("sl"));
                if (ls != null) {
                    if (data.getIntExtra("mdp", -1) >= 0 || attachments.size() != ls.size()) {
                        attachments.clear();
                        addAttachments(ls);
                    }
                }
                break;
            case 5:
                // The watermarked ImageUrl is appended as a single attachment.
                ImageUrl picture = (ImageUrl)ResourceUtils.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
                if(picture != null) {
                    ArrayList<StatusAttachment> items = new ArrayList<StatusAttachment>();
                    items.add(picture);
                    addAttachments(items);
                }
                break;
        }
    }

    private File photoFile;


    /**
     * Scans for the first attachment without a file id and uploads only that one. When none is
     * left (or there are no photos), it builds the result intent and finishes.
     */
    private void uploadAttachments() {

        ArrayList<String> paths = new ArrayList<String>();

        uploadIndex = 0;
        // The break stops at the first match, so paths holds at most one entry. If every item has
        // an id, uploadIndex ends equal to attachments.size().
        for (final StatusAttachment a : attachments) {
            if (TextUtils.isEmpty(a.getFileId())) {
                paths.add(a.getThumbUrl());
                break;
            }
            uploadIndex++;
        }
        // An empty paths list means every photo has a file id, so the remark can be returned.
        if (paths.size() <= 0) {
            if (attachments.size() > 0) {
                LoadingDialogHelper.getInstance().dismissLoading();
            }
            Intent out = new Intent();
            String remark = remarkEditText.getText().toString().trim();
            // Remark text that fails StringUtils2.isValidText is sent back as an empty string.
            if (!StringUtils2.isValidText(remark)) {
                remark = "";
            }
            out.putExtra("mobile_sign_latitude", mLatitude);
            out.putExtra("mobile_sign_longitude", mLongitude);
            out.putExtra("mobile_sign_feature", mFeature);
            out.putExtra("mobile_sign_featuredetail", address);
            out.putExtra("mobile_sign_statusment", attachments);
            out.putExtra("mobile_sign_remark", remark);
            // The visit checked in the adapter is returned together with the CRM VIP flag below.
            out.putExtra("mobile_sign_visit", visitAdapter.getCheckedVisit());

            out.putExtra("mobile_sign_newcheckin_crmvip", isCrmVip);
            setResult(RESULT_OK, out);
            finish();
        } else {
            // ShareLocalFileRequest
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                    new Response.ResponseCallback<List<KdFileInfo>>() {
                        @Override
                        protected void onSuccess(List<KdFileInfo> fileIds) {
                            // The guards cover an empty reply and an index no longer inside the
                            // list. The first returned file id goes to the attachment at
                            // uploadIndex.
                            if (fileIds != null &&
                                    fileIds.size() > 0 &&
                                    attachments != null &&
                                    attachments.size() > uploadIndex) {
                                StatusAttachment uploadAttach = attachments.get(uploadIndex);
                                String fileid = fileIds.get(0).getFileId();
                                uploadAttach.setFileId(fileid);

                                if (!TextUtils.isEmpty(fileid)) {
                                    // The local original is deleted only when a non-empty id came
                                    // back.
                                    FileUtils4.deleteFile(uploadAttach.getOriginalUrl());
                                }
                                // Recursing rescans the list and either uploads the next photo or
                                // finishes the screen.
                                uploadAttachments();
                            } else {
                                // The chain stops here. Ids already stored stay on their
                                // attachments, so a later submit uploads only the photos still
                                // lacking one.
                                LoadingDialogHelper.getInstance().dismissLoading();
                                SafeToast.showShortToast(MobileSignAddRemarkActivity.this,
                                        R.string.checkin_pic_upload_failed);
                            }
                        }

                        @Override
                        protected void onFail(NetworkException error) {
                            LoadingDialogHelper.getInstance().dismissLoading();
                            SafeToast.showShortToast(MobileSignAddRemarkActivity.this,
                                    R.string.checkin_pic_upload_failed);
                        }
                    });
            request.setFilePaths(paths);
            // The request is tagged with its own toString value.
            request.setTag(request.toString());
            request.setBizType("attendance");
            // Logged before enqueueing, with the single path being sent.
            Logger2.writeToChannel("checkin", "amendcheckin sendsharelocalfilerequest: filePath:" + paths);
            NetManager.getInstance().enqueue(request);
        }
    }



    /**
     * Appends on the main thread through mHandler, then refreshes the add-button state, the grid
     * and the size label in that order.
     */
    private void addAttachments(final ArrayList<StatusAttachment> attachments_) {
        mHandler.post(new Runnable() {
            public void run() {
                attachments.addAll(attachments_);

                if (!attachments.isEmpty()) {
                    // The add button is only shown below 5 photos. At 5 or more it is hidden.
                    if (attachments.size() < 5) {
                        attachmentAdapter.setHideAddButton(false);
                    } else {
                        attachmentAdapter.setHideAddButton(true);
                    }
                } else {
                    // An empty list always shows the add button.
                    attachmentAdapter.setHideAddButton(false);
                }

                attachmentAdapter.notifyDataSetChanged();
                updateSizeInfo();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-null photoFile is stored, under the key that onRestoreInstanceState reads
        // back.
        if (photoFile != null)
            outState.putSerializable("mobilecheckinaddremarkimgoutputkey", photoFile);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        final Serializable s = savedInstanceState
                .getSerializable("mobilecheckinaddremarkimgoutputkey");
        // An absent key leaves photoFile as it is.
        if (s != null)
            photoFile = (File) s;
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 显示已选图片的预估总大小
     */
    private void updateSizeInfo() {
        // Sums each attachment's getSize and shows 60 percent of it as the estimate. Example:
        // 1,000,000 + 500,000 bytes gives 1,500,000, so 900,000 bytes are formatted.
        if (attachments == null || attachments.isEmpty()) {
            sizeLayout.setVisibility(View.GONE);
        } else {
            long picSize = 0;

            for (int i = 0; i < attachments.size(); i++){
                picSize += attachments.get(i).getSize();
            }

            double picSize_simu= picSize * 0.6;

            // The fractional estimate is cut to whole bytes before formatting.
            String picSizeString = StringUtils2.formatBytes((long)picSize_simu);
            sizeText.setText(getString(R.string.checkin_sign_add_remark_add_pic_size, picSizeString));
            sizeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCrmVipResult(boolean yes) {
        isCrmVip = yes;
        visitListView.setVisibility(isCrmVip ? View.VISIBLE : View.INVISIBLE);
        addRemarkText.setVisibility(isCrmVip ? View.VISIBLE : View.INVISIBLE);
    }
}
