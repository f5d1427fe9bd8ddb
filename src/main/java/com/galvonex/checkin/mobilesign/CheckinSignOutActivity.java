/*
 * Drives the outdoor sign-out screen. It reads the starting coordinates, place name, address and
 * settings from the launching intent. The user confirms or types the place, takes watermarked
 * photos, adds a remark and, when the CRM VIP flag is set, picks a visit type. The title bar's
 * right button runs the submit checks, uploads photos one at a time and then calls the
 * coordinator's signOut. The coordinator's callbacks end the screen with a result intent whose
 * "mobile_newcheckin_sign_state" is 1 for success, 2 for an offline result or 3 for relocation, or
 * with RESULT_CANCELED on failure. mFeature and featureDetail are shared by the intent, reverse
 * geocoding, the relocate button and manual typing.
 */
package com.galvonex.checkin.mobilesign;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.Visit;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.adapter.VisitAdapter;
import com.melvenix.android.ui.view2.AttachmentGridHelper;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.alnedex.im.R;
import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.model.DailyAttendModelCoordinator;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.homepage.model.OutdoorSignModel;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.checkin.utils.LocationResultAdapter;
import com.galvonex.checkin.utils.LocationUtils;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the TextWatcher for the manual address box and as the coordinator's submit callback, so
 * onSuccess4, onRescue, onNoRescue and onCrmVipResult arrive here.
 */
public class CheckinSignOutActivity extends SwipeBackActivity
        implements TextWatcher, OutdoorSignModel.SignCallback, MobileSignContract.View2 {


    private View fixedAddressLayout;//固定的选择地址布局
    private EditText addressEdit;//用户手动输入的地址编辑框，无法一键定位附近地址时显示

    private TextView locationText, addressText;
    private TextView captureTipsText;
    private ImageView relocationIcon;
    private EditText remarkEdit;
    private TextView sizeText;
    private View sizeLayout;
    private AttachmentGridHelper captureSignLayout;
    private TextView addRemarkText;
    private ListView visitListView;


    /**
     * Read from the intent; the relocate icon is shown only when this is 0.
     */
    private int mExtraRange;
    /**
     * When true, onResume shows the visit list and its label, which setupAdapters first makes
     * INVISIBLE.
     */
    private boolean isCrmVip;


    private DailyAttendModelCoordinator presenter;
    public DailyAttendPersistenceModel persistenceModel;
    private ArrayList<StatusAttachment> attachments = new ArrayList<>();//照片列表
    /**
     * Set by uploadPendingImages to the position of the attachment being uploaded, so the upload
     * callback knows which item gets the returned file id.
     */
    private int uploadIndex = 0;//待上传的照片索引
    private double mLatitude = 0d;
    private double mLongitude = 0d;
    private String mFeature = "";
    private String featureDetail = "";
    private String newCheckinTip;
    private String mConfigId = "";
    private File photoFile;
    private AttachmentAdapter attachmentAdapter;
    private List<Visit> visitList;
    private VisitAdapter visitAdapter;
    /**
     * Reset only in submitSignOut and never after a successful upload, so a whole submission gets
     * one retry in total: the second failure, on any photo, shows the failure toast.
     */
    private int uploadRetryCount = 0;
    private String mRemoveRecordId;
    private boolean openExtraPicture;
    private V9LoadingDialog loadingDialog;
    /**
     * Zero means no time was passed in, and submitSignOut then skips its five-minute staleness
     * check.
     */
    private long lastLocationTime = 0l;//最后一次定位时间

    /**
     * The order matters: initData builds visitList and reads the intent before findViews, and
     * setupAdapters needs both the views and visitList before bindListeners attaches click
     * handlers to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_signout);
        initActionBar(this);
        initData();
        findViews();
        setupAdapters();
        bindListeners();
    }


    /**
     * Re-applies the VIP visibility each time the screen returns, because setupAdapters leaves the
     * visit views INVISIBLE.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isCrmVip) {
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
        mTitleBar.setTopTextColor(R.color.black);
        mTitleBar.setRightBtnTextColor(R.color.black);
        mTitleBar.setTitleDivideLineVisibility(View.GONE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        mTitleBar.setSystemStatusBg(this);
        // The right title button is the only trigger for the submit flow.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignOut();
            }
        });
    }



    /**
     * Missing string extras become null rather than the "" the fields start with; the
     * TextUtils.isEmpty checks elsewhere treat both the same way.
     */
    private void initData() {
        initVisitList();
        Intent localIntent = getIntent();
        if (localIntent != null) {
            mLatitude = localIntent.getDoubleExtra("mobile_sign_latitude", 0.0d);
            mLongitude = localIntent.getDoubleExtra("mobile_sign_longitude", 0.0d);
            mFeature = localIntent.getStringExtra("mobile_sign_feature");
            featureDetail = localIntent.getStringExtra("mobile_sign_featuredetail");
            mConfigId = localIntent.getStringExtra("mobile_sign_newcheckin_configid");
            isCrmVip = localIntent.getBooleanExtra("mobile_sign_newcheckin_crmvip", false);
            mRemoveRecordId = localIntent.getStringExtra("mobile_remove_record_id");
            openExtraPicture = localIntent.getBooleanExtra("mobile_sign_open_extra_picture", false);
            mExtraRange = localIntent.getIntExtra("mobile_sign_extra_range", 0);
            lastLocationTime = localIntent.getLongExtra("mobile_sign_lastlocationtime", 0l);
            newCheckinTip = localIntent.getStringExtra("mobile_sign_newcheckin_tip");
        }
        // The coordinator calls back into this activity through setSubmitCallback, so it must be
        // wired before any signOut call.
        presenter = new DailyAttendModelCoordinator(this);
        persistenceModel = new DailyAttendPersistenceModel(this);
        presenter.setSubmitCallback(this);
    }

    /**
     * Builds two selectable visit types with fixed type codes; customer follow-up is added first,
     * so it appears above the shop tour.
     */
    private void initVisitList() {
        visitList = new ArrayList<>();
        Visit shopTourSign = new Visit();
        shopTourSign.setTitle(getString(R.string.checkin_sign_add_remark_shop_tour));
        shopTourSign.setType("LOOK_STORE");
        Visit customerFollowUp = new Visit();
        customerFollowUp.setTitle(getString(R.string.checkin_sign_add_remark_customer_follow_up));
        customerFollowUp.setType("CUSTOMER_VISIT");
        visitList.add(customerFollowUp);
        visitList.add(shopTourSign);
    }

    /**
     * Shows the manual address box when either the place name or the address is empty; only when
     * both are present does it show the fixed layout with the two texts. The activity registers
     * itself as the text watcher each time the manual branch runs.
     */
    private void refreshAddressView() {
        if (TextUtils.isEmpty(mFeature) || TextUtils.isEmpty(featureDetail)) {
            addressEdit.setVisibility(View.VISIBLE);
            addressEdit.addTextChangedListener(this);

            fixedAddressLayout.setVisibility(View.GONE);
        } else {
            fixedAddressLayout.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.GONE);

            locationText.setText(mFeature);
            addressText.setText(featureDetail);
        }
    }

    /**
     * 配置拍照Adapter和签到签退的基础信息
     */
    private void setupAdapters() {
        // Runs after findViews, so the address views exist; it picks the manual or fixed layout
        // from the intent values before any geocoding result arrives.
        refreshAddressView();
        attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        visitAdapter = new VisitAdapter(getApplicationContext(), visitList);
        attachmentAdapter.setIconId(R.drawable.login_btn_photo_normal_checkin);
        attachmentAdapter.setAttachments(attachments);

        // The photo grid shows five cells per row.
        captureSignLayout.setColumn(5);
        captureSignLayout.setHorizontalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        captureSignLayout.setVerticalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        captureSignLayout.setAdapter(attachmentAdapter);

        visitListView.setAdapter(visitAdapter);

        addRemarkText.setVisibility(View.INVISIBLE);
        visitListView.setVisibility(View.INVISIBLE);

        captureTipsText.setVisibility(openExtraPicture ? View.VISIBLE : View.GONE);
        // With mExtraRange 0 the relocate icon is visible; any other value hides it, and then the
        // place comes only from the intent, geocoding or typing.
        relocationIcon.setVisibility(mExtraRange == 0 ? View.VISIBLE : View.GONE);

        // Starts a reverse geocode only when no place name came in, and then shows the
        // new-check-in tip from the intent if there is one.
        requestFeatureByLatLng();

        if (!TextUtils.isEmpty(newCheckinTip)) {
            SafeToast.showShortToast(this, newCheckinTip);
        }
    }

    private void bindListeners() {
        captureSignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid helper stores each cell's position as the view tag, which is used here
                // as the adapter index.
                int mdp = (int) v.getTag();
                // No photo action is allowed until a place name is set, whether by the intent,
                // geocoding, relocation or typing.
                if (TextUtils.isEmpty(mFeature)) {
                    SafeToast.showShortToast(CheckinSignOutActivity.this, R.string.tip_please_input_sign_out_location);
                } else {
                    StatusAttachment statusAttachment = (StatusAttachment) attachmentAdapter.getItem(mdp);
                    // An UNKNOWN item is the add-photo cell and opens the camera. An IMAGE item
                    // opens the photo filter with request code 2, whose result is handled by case
                    // 2 of onActivityResult.
                    if (statusAttachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {//照片
                        TrackUtils.reportSigninOutsideAddPhoto();
                        takePhoto(getString(R.string.checkin_sign_add_remark_camera_tip));
                        TrackUtils.reportEvent("signin_photo");
                    } else if (statusAttachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                        CommonUtils.startPhotoFilter(CheckinSignOutActivity.this, attachments, 2, mdp);
                    }
                }
            }
        });
        // Keeps at most one visit type checked: tapping an item flips it and unchecks the others.
        // For example, if follow-up is checked and shop tour is tapped, follow-up is cleared and
        // shop tour is checked; tapping shop tour again leaves none checked.
        visitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < visitList.size(); i++) {
                    Visit visit = visitList.get(i);
                    if (position == i) {
                        visit.setIsCheck(!visit.isCheck());

                        HashMap<String, String> param = new HashMap<>();
                        // The tracking map uses the visit title as its key and the localized
                        // choose or cancel text as its value, depending on the new checked state.
                        param.put(visit.getTitle(), ResourceUtils.getStringById(visit.isCheck() ? R.string.choose : R.string.cancel));
                        TrackUtils.reportEvent("sign_visit", param);

                    } else {
                        visit.setIsCheck(false);
                    }
                }
                visitAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 提交签离
     */
    private void submitSignOut() {
        // Runs first, so a stale location wins over every other check. A fix taken more than 5 *
        // 60 * 1000 = 300000 ms ago ends the screen with state 3 so the caller can relocate.
        if (lastLocationTime != 0 && System.currentTimeMillis() - lastLocationTime > 5 * 60 * 1000) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.mobilesign_relocate));
            finishWithRelocate();
            return;
        }
        // A place name is required; with an empty manual box, mFeature stays empty and submission
        // stops here.
        if (TextUtils.isEmpty(mFeature)) {
            SafeToast.showShortToast(this, R.string.tip_please_input_sign_out_location);
            return;
        }
        // The network check comes before the photo branches, because both of those branches may
        // start uploads.
        if (!PhotoPathUtils.isNetworkConnected()) {
            SafeToast.showToast(CheckinSignOutActivity.this, R.string.checkin_pic_upload_failed_notnetwork, Toast.LENGTH_SHORT);
            return;
        }
        // When extra pictures are required, at least one photo is needed and there is no path
        // without photos; otherwise photos are optional.
        if (openExtraPicture) {
            if (attachments.size() == 0) {
                SafeToast.showToast(this, R.string.checkout_take_photo_tip, Toast.LENGTH_SHORT);
            } else {
                if (!ActivityUtils.isActivityFinished(this))
                    LoadingDialogHelper.getInstance().showLoading(CheckinSignOutActivity.this,
                            MelvenixApplication.getContext().getString(R.string.checkin_pic_upload_solving));
                // Each submission starts with a fresh retry budget before uploading.
                uploadRetryCount = 0;
                //图片上传转换
                uploadPendingImages();

            }
        } else {
            //图片上传转换
            if (attachments.size() > 0) {
                if (!ActivityUtils.isActivityFinished(this)) {
                    LoadingDialogHelper.getInstance().showLoading(CheckinSignOutActivity.this,
                            MelvenixApplication.getContext().getString(R.string.checkin_pic_upload_solving));
                }
                uploadRetryCount = 0;
                uploadPendingImages();
            } else {
                // Only the path without photos builds the remark here; submitWithPhotos builds it
                // again after the uploads. A remark that fails StringUtils2.isValid is sent as "".
                String remark = remarkEdit.getText().toString().trim();
                if (!StringUtils2.isValid(remark)) {
                    remark = "";
                }
                // An empty string is passed as the photo id list because there are no attachments.
                presenter.signOut(mRemoveRecordId, mLatitude, mLongitude, "", mFeature, featureDetail,
                        remark, mConfigId);
            }
        }
    }

    /**
     * State 3 tells the caller that the location must be refreshed.
     */
    private void finishWithRelocate() {
        Intent data = new Intent();
        data.putExtra("mobile_newcheckin_sign_state", 3);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void startCamera() {
        // The file is created before the camera starts so onActivityResult can read the full-size
        // image from photoFile; the 1 passed to openCamera matches case 1 there.
        photoFile = new File(PathUtils.getCameraDir(), LocalFileUtils.createTakePhotoName(null));
        CommonUtils.openCamera(this, 1, photoFile);
    }

    private void takePhoto(String tip) {
        startCamera();
        ToastUtils.showPhotoTip(tip);
    }

    /**
     * Wraps the capture LinearLayout in an AttachmentGridHelper; onDestroy recycles it.
     */
    private void findViews() {
        fixedAddressLayout = findViewById(R.id.rl_fixed_address);
        addressEdit = (EditText) findViewById(R.id.et_input_address);

        addressText = (TextView) findViewById(R.id.tv_add_remark_address);
        locationText = (TextView) findViewById(R.id.tv_add_remark_location);
        relocationIcon = (ImageView) findViewById(R.id.iv_sign_relocation);
        captureTipsText = (TextView) findViewById(R.id.tv_capture_sign_tips);
        remarkEdit = (EditText) findViewById(R.id.add_remark_et_remark);
        sizeText = (TextView) findViewById(R.id.tv_add_remark_size);
        LinearLayout llCaptureSign = (LinearLayout) findViewById(R.id.capture_sign_layout);
        sizeLayout = findViewById(R.id.layout_addremark_size);
        captureSignLayout = new AttachmentGridHelper(llCaptureSign);
        addRemarkText = (TextView) findViewById(R.id.tv_addremark);
        visitListView = (ListView) findViewById(R.id.lv_visit);
        relocationIcon.setOnClickListener(relocateClickListener);
    }

    @Override
    protected void onDestroy() {
        // Releases the grid helper and clears the field before the base class tears down the
        // activity.
        captureSignLayout.recycle();
        captureSignLayout = null;
        super.onDestroy();
    }

    private View.OnClickListener relocateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startLocating();
        }
    };

    /**
     * Needs a network connection; it shows a loading dialog that a touch outside cannot dismiss,
     * then asks for a high-accuracy fix.
     */
    public void startLocating() {
        if (!PhotoPathUtils.isNetworkConnected()) {//断网
            SafeToast.showShortToast(this, this.getString(R.string.ext_159));
            return;
        }
        loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
        loadingDialog.setMessage(getString(R.string.ext_160));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        requestLocation();
    }

    private void requestLocation() {
        // Both callbacks return early if the activity is finished, so they never touch views or
        // dialogs after the screen has closed.
        LocationManager.getInstance(this).requestHighAccuracy(new LocationResultAdapter() {
            @Override
            public void onLocationResolved(LocationType locationType, KDLocation kdLocation) {
                if (ActivityUtils.isActivityFinished(CheckinSignOutActivity.this)) {
                    return;
                }
                Logger2.writeToChannel("SignOutActivity", kdLocation.toString());
                // Only non-empty values overwrite the current place name and address, so a fix
                // without a name keeps the old one. Results are written straight into the fixed
                // layout's text views.
                if (!TextUtils.isEmpty(kdLocation.getFeatureName())) {
                    mFeature = kdLocation.getFeatureName();
                    locationText.setText(mFeature);
                }
                if (!TextUtils.isEmpty(kdLocation.getAddress())) {
                    featureDetail = kdLocation.getAddress();
                    addressText.setText(featureDetail);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(LocationType locationType, int i, LocationErrorType locationErrorType, String s) {
                if (ActivityUtils.isActivityFinished(CheckinSignOutActivity.this)) {
                    return;
                }
                // On a location error the dialog is closed and the current place and address are
                // left as they were.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void openWatermarkPhoto(String key) {
        // Reads the photo's rotation from its file, uses the same local path as both the full and
        // thumbnail URL, and passes the current place text to the watermark screen.
        int rotate = ImageFileUtils.readPictureDegree(key);
        ImageUrl image = new ImageUrl(key);
        image.setThumbUrl(key);
        image.setRotateDegree(rotate);
        DAttendPhotoWaterMarkActivity.start(this, 200, locationText.getText().toString(), image, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result. If the file is missing or smaller than 1000 bytes, the "data"
                // thumbnail bitmap, when present and non-empty, is saved as JPEG to the same path.
                // The path is then handed to the watermark screen either way.
                case 1:
                    if (photoFile != null) {
                        if (attachmentAdapter != null) {
                            // After the first photo the add-cell icon switches to the add variant.
                            attachmentAdapter.setIconId(R.drawable.login_btn_photo_normal_checkin_add);
                        }
                        String path = photoFile.getAbsolutePath();
                        if (!photoFile.exists() || photoFile.length() < 1000) {
                            if (data != null && data.hasExtra("data")) {
                                Bitmap bitmap = data.getParcelableExtra("data");
                                if (bitmap != null && bitmap.getByteCount() > 0) {
                                    ImageSaver.save(bitmap, path, Bitmap.CompressFormat.JPEG, false);
                                }
                            }
                        }
                        openWatermarkPhoto(path);
                    } else {
                        SafeToast.showShortToast(this, ResourceUtils.getStringById(R.string.checkin_sign_add_remark_toast_1));
                    }
                    break;
                // Photo filter result. The list is replaced when an index of 0 or more comes back
                // or when the returned count differs from the current count; for example 3 photos
                // in and 2 back means a deletion, so the list is rebuilt.
                case 2:
                    ArrayList<StatusAttachment> attachments1 = (ArrayList<StatusAttachment>) ResourceUtils.castTo(data.getSerializableExtra("sl"));
                    if (attachments1 != null) {
                        int mdp = data.getIntExtra("mdp", -1);
                        if (mdp >= 0 || attachments.size() != attachments1.size()) {
                            attachments.clear();
                            addAttachments(attachments1);
                        }
                    }
                    break;

                // Watermark result: the returned ImageUrl is appended as one more attachment.
                case 5:
                    ImageUrl image = (ImageUrl) ResourceUtils.castTo(data.getSerializableExtra("extra_sign_watermark_photo_source"));
                    if (image != null) {
                        ArrayList<StatusAttachment> statusAttachments = new ArrayList<StatusAttachment>();
                        statusAttachments.add(image);
                        addAttachments(statusAttachments);
                    }
                    break;
            }
        }
    }

    /**
     * Acts only on attachments that already have a file id: it passes each one's original file to
     * CheckinFileUtils.handleUploadedPhoto and then deletes it.
     */
    private void clearAttachmentCache(List<StatusAttachment> attachments) {
        if (ResourceUtils.isCollectionEmpty(attachments)) {
            return;
        }
        for (StatusAttachment statusAttachment : attachments) {
            if (!TextUtils.isEmpty(statusAttachment.getFileId())) {
                CheckinFileUtils.handleUploadedPhoto(statusAttachment.getOriginalUrl());
                FileUtils4.deleteFile(statusAttachment.getOriginalUrl());
            }
        }
    }

    /**
     * 发送照片上传
     */
    private void uploadPendingImages() {
        // Uploads one photo per call: it picks the first attachment without a file id, uploads its
        // thumb path, and calls itself again from the callback. The break stops before
        // uploadIndex++, so uploadIndex is that item's position; for example, with the first of
        // three already uploaded, uploadIndex is 1.
        ArrayList<String> images = new ArrayList<>();
        uploadIndex = 0;
        for (StatusAttachment attachment : attachments) {
            if (TextUtils.isEmpty(attachment.getFileId())) {
                images.add(attachment.getThumbUrl());
                break;
            }
            uploadIndex++;
        }
        if (images.size() > 0) {
            SendShareLocalFileRequest httpshare = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
                @Override
                protected void onSuccess(List<KdFileInfo> responseBody) {
                    // A non-empty response whose list still has an item at uploadIndex stores the
                    // first returned file id there and moves on to the next photo. Any other
                    // outcome counts as a failure.
                    if (CheckinFileUtils.isNotEmpty(responseBody) && attachments != null && attachments.size() > uploadIndex) {
                        attachments.get(uploadIndex).setFileId(responseBody.get(0).getFileId());
                        uploadPendingImages();
                    } else {
                        // First failure: the same pick is retried. Second failure: loading is
                        // closed and the failure toast is shown.
                        uploadRetryCount++;
                        if (uploadRetryCount > 1) {
                            showUploadFailed();
                        } else {
                            uploadPendingImages();
                        }
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    uploadRetryCount++;
                    if (uploadRetryCount > 1) {
                        showUploadFailed();
                    } else {
                        uploadPendingImages();
                    }
                }
            });

            httpshare.setFilePaths(images);
            httpshare.setTag(httpshare.toString());
            httpshare.setBizType("attendance");
            Logger2.writeToChannel("checkin", "send share local file request: filePath:" + images);
            NetManager.getInstance().enqueue(httpshare);
        } else {
            // No attachment lacks a file id, so uploading is done. The loading dialog is closed
            // only when there were attachments, and then the sign-out is sent.
            if (attachments.size() > 0) {
                LoadingDialogHelper.getInstance().dismissLoading();
            }
            submitWithPhotos();
        }
    }

    /**
     * 有照片情况提交签到
     */
    private void submitWithPhotos() {
        // Runs only after every attachment has a file id.
        String remark = remarkEdit.getText().toString().trim();
        if (!StringUtils2.isValid(remark)) {
            remark = "";
        }
        // File ids are joined with a trailing comma; for example ids a and b give "a,b,".
        StringBuilder sb = new StringBuilder();
        for (StatusAttachment attachment : attachments) {
            sb.append(attachment.getFileId()).append(",");
        }
        // The local originals of the uploaded photos are handled and deleted before the signOut
        // call is made.
        clearAttachmentCache(attachments);
        // On this path the config id is sent as mConfigId, as on the no-photo path.
        presenter.signOut(mRemoveRecordId, mLatitude, mLongitude, sb.toString(),
                mFeature, featureDetail, remark, mConfigId);
    }

    /**
     * 照片上传失败，更新UI
     */
    private void showUploadFailed() {
        LoadingDialogHelper.getInstance().dismissLoading();
        SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.checkin_pic_upload_failed);
    }

    /**
     * Appends to the shared list the adapter was given, then refreshes the grid and the size
     * label.
     */
    private void addAttachments(ArrayList<StatusAttachment> attachments1) {
        attachments.addAll(attachments1);
        attachmentAdapter.notifyDataSetChanged();
        updatePhotoSize();
    }

    /**
     * Keeps the camera output file across activity recreation so case 1 of onActivityResult can
     * still find the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (photoFile != null) {
            savedInstanceState.putSerializable("mobilecheckinaddremarkimgoutputkey", photoFile);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Serializable outputFile = savedInstanceState.getSerializable("mobilecheckinaddremarkimgoutputkey");
        if (outputFile != null) {
            photoFile = (File) outputFile;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sums the attachment sizes and shows 0.6 of the total; for example 1000 + 500 bytes gives
     * 1500 * 0.6 = 900, formatted by StringUtils2.formatBytes. The label is hidden when there are
     * no photos.
     */
    private void updatePhotoSize() {
        if (attachments == null || attachments.isEmpty()) {
            sizeLayout.setVisibility(View.GONE);
        } else {
            long size = 0;
            for (int i = 0; i < attachments.size(); i++) {
                size += attachments.get(i).getSize();
            }
            double temp = size * 0.6;
            size = (long) temp;
            String fileSize = StringUtils2.formatBytes(size);
            sizeText.setText(getString(R.string.checkin_sign_add_remark_add_pic_size, fileSize));
            sizeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Takes the typed address as the place name only while the manual box is visible, so text
     * typed earlier cannot override a place set later through the fixed layout.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (addressEdit.getVisibility() == View.VISIBLE) {
            mFeature = s.toString().trim();
        }
    }

    /**
     * Shows the visit picker when the coordinator reports VIP status; a false result leaves the
     * visibility as it is.
     */
    @Override
    public void onCrmVipResult(boolean isVip) {
        if (isVip) {
            visitListView.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess4(DAttendNetWrapBean attendBean) {
        returnSuccess(attendBean);
    }

    /**
     * State 1 carries the server bean and the checked visit from the adapter, which may be none.
     */
    private void returnSuccess(DAttendNetWrapBean attendBean) {
        Intent data = new Intent();
        data.putExtra("mobile_newcheckin_sign_state", 1);
        data.putExtra("mobile_newcheckin_sign_bean", attendBean);
        data.putExtra("mobile_sign_visit", visitAdapter.getCheckedVisit());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onRescue(int errorCode, String recordId, double latitude, double longitude,
                         String feature, String featureDetail, String remark, String photoIds,
                         String configId, String response, long time) {
        // Error code 1006 shows the time-wrong toast and cancels. Otherwise a non-empty response
        // is returned as an offline result with state 2, and anything else shows a failure toast
        // and cancels.
        if (1006 == errorCode) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.mobilesign_time_wrong);
            finishCancelled();
        } else if (!TextUtils.isEmpty(response)) {
            returnOfflineResult(recordId, feature, featureDetail, photoIds, configId, response, time);
        } else {
            handleSignFailure();
        }
    }

    /**
     * The toast tells a lost connection apart from any other failure, and the screen is cancelled
     * either way.
     */
    private void handleSignFailure() {
        if (!ConnectivityUtils.isConnected()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(),
                    ResourceUtils.getStringById(R.string.mobilesign_hasnot_network));
        } else {
            SafeToast.showShortToast(MelvenixApplication.getContext(),
                    ResourceUtils.getStringById(R.string.mobile_signout_failed));
        }
        finishCancelled();
    }

    @Override
    public void onNoRescue() {
        PhotoPathUtils.showUnauthDialog(this);
    }

    /**
     * Runs only when no place name came from the intent; 2000 is passed through to
     * LocationUtils.locateFeature.
     */
    private void requestFeatureByLatLng() {
        if (TextUtils.isEmpty(mFeature)) {
            LatLng latLng = new LatLng(mLatitude, mLongitude);
            LocationUtils.locateFeature(CheckinSignOutActivity.this, 2000,
                    latLng, new LocationUtils.LocationCallback() {
                        @Override
                        public void onLocated(KDLocation bean, LatLng latLng) {
                            // The place name and address are taken only when a place name is
                            // found. refreshAddressView then shows the fixed layout if both are
                            // non-empty.
                            if (bean != null && !TextUtils.isEmpty(bean.getFeatureName())) {
                                mFeature = bean.getFeatureName();
                                featureDetail = bean.getAddress();
                                refreshAddressView();
                            }
                        }
                    });
        }
    }

    private void finishCancelled() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * State 2 returns everything the caller needs to send the sign-out later: place, address,
     * config id, photo ids, the response as a token, the time, the offline flag, the failed record
     * id and the checked visit.
     */
    private void returnOfflineResult(String failRecordId, String feature,
                                     String featureDetail, String photoIds, String configId, String response, long time) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("mobile_newcheckin_sign_state", 2);
        resultIntent.putExtra("mobile_sign_feature", feature);
        resultIntent.putExtra("mobile_sign_featuredetail", featureDetail);
        resultIntent.putExtra("mobile_sign_newcheckin_configid", configId);
        resultIntent.putExtra("mobile_sign_newcheckin_photoids", photoIds);
        resultIntent.putExtra("mobile_sign_newcheckin_token", response);
        resultIntent.putExtra("mobile_sign_newcheckin_time", time);
        resultIntent.putExtra("mobile_sign_newcheckin_offline", true);
        resultIntent.putExtra("mobile_sign_failrecordid", failRecordId);
        resultIntent.putExtra("mobile_sign_visit", visitAdapter.getCheckedVisit());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

}
