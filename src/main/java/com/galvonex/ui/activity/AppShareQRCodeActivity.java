/*
 * Shows an app's details from a PortalModel passed in the intent, fetches a share URL for that
 * app, renders the URL as a QR bitmap and lets the user save the QR area as an image. onCreate
 * finds the views before loadPortalModel binds the model and then starts the URL request, so every
 * callback writes into views that already exist. qrCodeUrl is filled only when the URL request
 * succeeds; until then saving does nothing, and the saved file's name is derived from it. Saving
 * waits for a storage permission check, captures the save view as a bitmap, writes it on a
 * background task and reports the outcome by toast.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.appcenter.requests.CombineAppUrl;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.task.ScanResultFactory;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;

/**
 * 应用分享二维码页面
 */
public class AppShareQRCodeActivity extends SwipeBackActivity implements View.OnClickListener {
    private ImageView qrCodePreview;
    private View saveView;
    private View saveImageButton;
    // 被展示的应用数据
    private PortalModel mPortalModel;
    private View appExtraLayout;
    private View boutView;
    private TextView officialText;
    private TextView authText;
    private TextView payText;
    private LinearLayout tagLayout;
    private ImageView appImage;
    private TextView titleText;
    private TextView versionText;
    private View authTypeView;
    private TextView developerText;

    /**
     * Empty until the URL request succeeds; saveQrCodeImage treats an empty value as nothing to
     * save yet.
     */
    private String qrCodeUrl = "";
    /**
     * Names the saved image after qrCodeUrl, so saving the same URL again finds the earlier file
     * and is reported as already existing instead of writing a second copy.
     */
    private FileNameGenerator imageNamer = new DefaultFileNameGenerator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_share_qrcode);

        initActionBar(this);
        initViews();
        // Must come after initViews, because the bind methods write into the views found there.
        loadPortalModel();
    }

    private void initViews() {
        qrCodePreview = findViewById(R.id.im_qrcode_preview);
        saveView = findViewById(R.id.ll_save_view);
        saveImageButton = findViewById(R.id.tv_qrcode_saveimage);
        saveImageButton.setOnClickListener(this);

        appImage = findViewById(R.id.detail_app_img);
        titleText = findViewById(R.id.portal_app_title_txt);
        versionText = findViewById(R.id.portal_ver_txt);
        appExtraLayout = findViewById(R.id.layout_app_extra);
        boutView = appExtraLayout.findViewById(R.id.tv_bout);
        officialText = findViewById(R.id.tv_official);
        authText = findViewById(R.id.tv_auth);
        payText = findViewById(R.id.tv_pay);
        developerText = findViewById(R.id.head_tv_developer);
        authTypeView = findViewById(R.id.include_auth_type);

        tagLayout = findViewById(R.id.app_center_list_item_label);
    }

    private void loadPortalModel() {
        mPortalModel = (PortalModel) getIntent().getSerializableExtra("extra_portal_model");
        // Without the "extra_portal_model" extra nothing is bound and no URL is requested, so the
        // page keeps its layout defaults and the save button stays inert because qrCodeUrl remains
        // empty.
        if (mPortalModel == null) {
            return;
        }

        bindAppInfo(mPortalModel);
        bindPriceAndBout(mPortalModel);
        loadAppUrl();
    }

    private void loadAppUrl() {
        CombineAppUrl request = new CombineAppUrl(new Response.ResponseCallback<CombineAppUrl.UrlResult>() {
            @Override
            protected void onSuccess(CombineAppUrl.UrlResult data) {
                generateQrCode(data);
            }

            protected void generateQrCode(CombineAppUrl.UrlResult data) {
                // The URL is stored before the bitmap is built, so saving becomes possible even if
                // QR generation is cancelled or fails afterwards.
                qrCodeUrl = data.url;

                // The QR bitmap is requested at 176 dp square; width and height use the same
                // value.
                int saveViewWidth = CommonUtils.dip2px(AppShareQRCodeActivity.this, 176.0F);
                int saveViewHeight = CommonUtils.dip2px(AppShareQRCodeActivity.this, 176.0F);
                ScanResultFactory.fromUrlQr(AppShareQRCodeActivity.this,
                        saveViewWidth,
                        saveViewHeight,
                        qrCodeUrl,
                        null).start(new ScanCallback() {
                    @Override
                    public void onScanSuccess(int scanType, Object result) {
                        // The result is cast straight to Bitmap; the cancel and error callbacks
                        // below leave the preview untouched, with no placeholder, unlike a failed
                        // URL request.
                        Bitmap bitmap = (Bitmap) result;
                        showQrCode(bitmap);
                    }

                    @Override
                    public void onScanCancel() {

                    }

                    @Override
                    public void onScanError(String errorMsg) {

                    }
                });
            }

            @Override
            protected void onFail(NetworkException error) {
                // A failed request shows the placeholder and toasts the server's error message;
                // qrCodeUrl stays empty, so saving stays disabled.
                showQrCode(null);
                SafeToast.showShortToast(MelvenixApplication.getContext(), error.getErrorMessage());
            }
        });
        // The request is keyed by the app id; mPortalModel is non-null here because loadAppUrl is
        // only reached after the null check in loadPortalModel.
        request.setParams(mPortalModel.getAppId());
        NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_257);
    }

    private void showQrCode(Bitmap bitmap) {//展示二维码
        if (bitmap != null) {
            qrCodePreview.setImageBitmap(bitmap);
        } else {//默认要设置一个展示的背景图片
            qrCodePreview.setBackgroundResource(R.drawable.common_img_place_pic);
        }
    }

    /**
     * 展示应用信息
     */
    private void bindAppInfo(final PortalModel appInfo) {
        // 应用logo图片
        ImageLoader.loadImageOptionalFade(this,
                appInfo.getAppLogo(), appImage, R.drawable.app_img_app_normal, true);

        String appName = appInfo.getAppName();
        String appClientVer = appInfo.getAppClientVersion();
        String appNote = appInfo.getAppNote();

        // 应用名称
        if (!StringUtils2.hasText(appName) || "null".equals(appName)) {
            titleText.setText("");
        } else {
            titleText.setText(appName);
        }

        // 版本号
        if (!StringUtils2.hasText(appClientVer) || "null".equals(appClientVer)) {
            versionText.setText("");
            versionText.setVisibility(View.GONE);
        } else {
            versionText.setText(appClientVer);
        }
        // Falls back to the app_detail_5 string when domainName is empty.
        if (!StringUtils2.isEmpty(appInfo.domainName)) {
            developerText.setText(appInfo.domainName);
        } else {
            developerText.setText(ResourceUtils.getString(R.string.app_detail_5));
        }
        // 应用标签
        if ((appInfo.authType) == 0) {
            authText.setVisibility(View.VISIBLE);
            officialText.setVisibility(View.GONE);

        } else if ((appInfo.authType) == 1) {
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.VISIBLE);
        } else {
            authTypeView.setVisibility(View.INVISIBLE);
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.GONE);
        }

        final PortalModel app = appInfo;
        authTypeView.setVisibility(View.GONE);
        // Existing children of tagLayout are reused as tag views and new ones are inflated only
        // when a slot is missing, for at most three tags.
        if (app.getTags() != null && app.getTags().length > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < app.getTags().length && i < 3; i++) {//只显示前三个分类标签
                TextView child = (TextView) tagLayout.getChildAt(i);
                if (child == null) {
                    child = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tag, null);
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // This margin is in raw pixels, not dp.
                    params.rightMargin = 10;
                    tagLayout.addView(child, params);
                }
                child.setText(app.getTags()[i]);
            }
            int childCount = tagLayout.getChildCount();
            // Trailing children beyond the tag count are removed; with 2 tags and 3 children left
            // from an earlier bind, one child at index 2 goes, while with 5 tags and 3 children 3
            // is not greater than 5, so nothing is removed.
            if (childCount > app.getTags().length) {
                tagLayout.removeViews(app.getTags().length, childCount - app.getTags().length);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    private void bindPriceAndBout(PortalModel mobApp) {
        if (mobApp == null) {
            return;
        }

        // 隐藏价格和内测标识的布局
        if (appExtraLayout.getVisibility() != View.GONE) {
            appExtraLayout.setVisibility(View.GONE);
        }

        // FIsFree equal to 1 shows payText; any other value hides it.
        if (mobApp.FIsFree == 1) {
            payText.setVisibility(View.VISIBLE);
        } else {
            payText.setVisibility(View.GONE);
        }

        if (mobApp.fIsBout) {
            boutView.setVisibility(View.GONE);
        } else {
            if (boutView.getVisibility() != View.GONE) {
                boutView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 保存图片
     */
    private void saveQrCodeImage(final View view) {
        // Both the view to capture and a loaded URL are required; the URL also supplies the file
        // name.
        if (view == null || StringUtils2.isEmpty(qrCodeUrl)) {
            return;
        }

        // startSaveQrCodeImage runs only through the Runnable handed to the permission check.
        LocalFileUtils.checkStoragePermission(this, new Runnable() {
            @Override
            public void run() {
                startSaveQrCodeImage(view);
            }
        });
    }

    private void startSaveQrCodeImage(final View view) {
        // The loading dialog opened here is dismissed in both the success and the failure path.
        LoadingDialogHelper.getInstance().showLoading(this, getString(R.string.ext_258));
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback() {
            // exists is true only when the target file was already present; saved is true when the
            // file ended up in the gallery either way.
            private boolean exists = false;
            private boolean saved = false;
            // The bitmap is captured when this callback object is created, on the calling thread
            // before the background work starts, and it covers the whole save view, not only the
            // QR image.
            private Bitmap qrBitmap = ImageFileUtils.getViewBitmap(view);

            @Override
            public void run(Object result) throws AbsException {
                saveImageToGallery((String) result);
            }

            @Override
            public void success(Object result) {
                showSaveResult((String) result);
            }

            @Override
            public void fail(Object result, AbsException e) {
                // An exception gives the ext_262 toast, separate from the ext_261 toast used when
                // the save merely reports failure.
                showSaveError((String) result, e);
            }

            public void showSaveError(String url, AbsException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                SafeToast.showShortToast(MelvenixApplication.getContext(), getString(R.string.ext_262));
            }

            public void saveImageToGallery(final String url) throws AbsException {
                        String imageName = imageNamer.generate(qrCodeUrl);
                        // 以二维码内容生成图片名称，判断相册中是否已存在该图片
                        String extStore = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                        File destFile = new File(extStore + imageName + ".jpg");
                        // An existing file is not rewritten; only a media scanner broadcast is
                        // sent, and the result counts as both saved and existing.
                        if (destFile.exists()) {
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            scanIntent.setData(Uri.fromFile(destFile));
                            MelvenixApplication.getContext().sendBroadcast(scanIntent);
                            exists = true;
                            saved = true;
                        } else {
                            // A null capture counts as not saved and leads to the ext_261 toast.
                            if (qrBitmap == null) {
                                saved = false;
                                return;
                            }
                            // The bitmap is saved at JPEG quality 90 to the camera folder, where
                            // destFile looks for it.
                            String filePath = ImageFileUtils.saveBitmapToCamera(imageName, 90, qrBitmap);
                            if (!StringUtils2.isEmpty(filePath)) {
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                scanIntent.setData(Uri.fromFile(destFile));
                                MelvenixApplication.getContext().sendBroadcast(scanIntent);
                                saved = true;
                            } else {
                                saved = false;
                            }
                            // The bitmap is recycled after the write attempt whether or not it
                            // succeeded, since each callback object uses it only once.
                            qrBitmap.recycle();
                        }
            }

            public void showSaveResult(String url) {
                LoadingDialogHelper.getInstance().dismissLoading();
                // saved and exists are set by the background save, which has finished by now.
                if (saved) {
                    // Three outcomes: already existed (ext_259), newly saved (ext_260), not saved
                    // (ext_261).
                    if (exists) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), getString(R.string.ext_259));
                    } else {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), getString(R.string.ext_260));
                    }
                } else {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), getString(R.string.ext_261));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener; it captures saveView, the whole
        // save area.
        if (v.getId() == R.id.tv_qrcode_saveimage) {
            saveQrCodeImage(saveView);
        }
    }
}
