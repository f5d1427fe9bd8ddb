/*
 * Drives the user's own name card screen through the NameCardView set in setPresenter, which must
 * happen before start. start shows a card built from the signed-in user's profile at once, then
 * asks for a short link; that request, whether it succeeds or fails, chains into loadCustomCard,
 * which redraws the card and the QR code of inviteUrl. Each QR callback then requests
 * extended-profile permissions, which may hide the add button and swap the QR for a blurred copy.
 * The three panel actions turn a supplied view into a bitmap on AsyncTaskHelper and share it,
 * forward it or save it as a JPEG under DCIM/Camera. The fields inviteUrl, personInfo and bitmap
 * carry state between these steps.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.SharedUtil;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.EditMyNameCardActivity;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.domain.ContactPermission;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GenerateshortlinkRequest;
import com.galvonex.request.GetUserExtProfileRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.task.ScanResultFactory;
import com.galvonex.ui.contract.PanelView;
import com.galvonex.ui.contract2.NameCardView;
import com.galvonex.utils.ImageBlurUtils;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyNameCardPresenter implements PanelView {

    private Context context;

    private NameCardView nameCardView;

    /**
     * Built when the presenter is created, from the configured host and the current user's ids.
     * generateShortLink may replace it: a short link "S" becomes "S?yzjfuntion=profile&id=" plus
     * the user's ext id. The QR code, file names and share paths all read the current value.
     */
    private String inviteUrl = "http://" + AppConfig.ip + "/invite/views/partner/partner.html?" + "inviterId="
            + Me.get().getUserId() + "&networkId=" + AccountHelper.getNetworkId() + "&yzjfuntion=profile&id="
            + Me.get().getExtId();

    /**
     * Created lazily by showPanelA the first time it runs, then reused.
     */
    private SharedUtil sharedUtil;
    PersonInfo personInfo = null;
    /**
     * Holds the last QR code drawn by createQrCode, or stays null if none succeeded;
     * loadBlurBackground blurs this bitmap.
     */
    Bitmap bitmap = null;

    /**
     * showPanelB and saveQrImage give it the same input, inviteUrl plus the orientation value, so
     * both look for the same JPEG name.
     */
    com.attosoft.imagechoose.compat.FileNameGenerator fileNameGenerator = new com.attosoft.imagechoose.compat.DefaultFileNameGenerator();
    /**
     * Kept in a field so the item listener in showPanelC can dismiss the dialog it belongs to.
     */
    private DialogBottom dialog = null;

    public MyNameCardPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setPresenter(NameCardView nameCardView) {
        this.nameCardView = nameCardView;
    }

    @Override
    public void start() {
        // The local card appears without waiting for the network; generateShortLink then leads to
        // loadCustomCard and a second draw of the card and QR code.
        loadLocalCard();
        generateShortLink(inviteUrl);
    }

    private void loadLocalCard() {
        personInfo = new PersonInfo();
        personInfo.name = Me.get().name;
        personInfo.defaultPhone = Me.get().defaultPhone;
        personInfo.department = Me.get().department;
        personInfo.company = Me.get().getCurrentCompanyName();
        personInfo.email = Me.get().email;
        personInfo.jobTitle = Me.get().jobTitle;
        personInfo.photoUrl = Me.get().photoUrl;
        // The official phone is passed as "" because the local profile has no login contacts to
        // search.
        nameCardView.showPersonInfo(personInfo, "");
        // The first QR uses the URL built at construction; it is redrawn once the short-link
        // request settles.
        createQrCode(inviteUrl, null);
    }

    private void loadCustomCard() {
        // The loading state is cleared in createQrCode's success or failure callback, not in this
        // request's callbacks.
        nameCardView.showLoading();
        GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(new Response.ResponseCallback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo data) {
                handlePersonInfo(data);
            }

            // A null payload falls back to the same profile fields that loadLocalCard copies, with
            // no official phone.
            protected void handlePersonInfo(PersonInfo data) {
                if (data != null) {
                    personInfo = data;
                    nameCardView.showPersonInfo(personInfo, findOfficialPhone(personInfo));
                } else {
                    personInfo = new PersonInfo();
                    personInfo.name = Me.get().name;
                    personInfo.defaultPhone = Me.get().defaultPhone;
                    personInfo.department = Me.get().department;
                    personInfo.company = Me.get().getCurrentCompanyName();
                    personInfo.email = Me.get().email;
                    personInfo.jobTitle = Me.get().jobTitle;
                    personInfo.photoUrl = Me.get().photoUrl;
                    nameCardView.showPersonInfo(personInfo, "");
                }
                // Redrawn in both branches with the current inviteUrl, which may by now be the
                // short link.
                createQrCode(inviteUrl, null);
            }

            @Override
            protected void onFail(NetworkException error) {
                personInfo = new PersonInfo();
                personInfo.name = Me.get().name;
                personInfo.defaultPhone = Me.get().defaultPhone;
                personInfo.department = Me.get().department;
                personInfo.company = Me.get().getCurrentCompanyName();
                personInfo.email = Me.get().email;
                personInfo.jobTitle = Me.get().jobTitle;
                personInfo.photoUrl = Me.get().photoUrl;
                nameCardView.showPersonInfo(personInfo, "");
                createQrCode(inviteUrl, null);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one showPanelC uses to open the card editor. Only a RESULT_OK with
        // non-null data reloads the custom card; every other result leaves the screen as it is.
        switch (requestCode) {
            case 1: {
                Activity activity = (Activity) context;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    loadCustomCard();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws a 180dp square QR code of url; every caller here passes a null background. Success and
     * failure both hide loading and go on to loadExtProfile, so each QR draw also triggers a
     * permission request.
     */
    private void createQrCode(String url, Bitmap bmpBG) {
        ScanResultFactory.fromUrlQr(context, CommonUtils.dip2px(context, 180.0F), CommonUtils.dip2px(context, 180.0F), url, bmpBG)
                .setCallback(new ScanCallback() {
                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        // Stored in the field so loadBlurBackground can blur it later.
                        bitmap = (Bitmap) result;
                        nameCardView.showQrCode(bitmap);
                        nameCardView.hideLoading();
                        loadExtProfile();
                    }

                    @Override
                    public void onResultFail(String result) {
                        // With no QR image, the view is given null, and the permission request
                        // still follows.
                        nameCardView.showQrCode(null);
                        nameCardView.hideLoading();
                        loadExtProfile();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Returns the value of the first login contact whose type is "P" and whose name contains the
     * localized official-phone label. Example: contacts [{type "E"}, {type "P", name label+" 1",
     * value "123"}] give "123". A null info, a null list or no match gives "".
     */
    private String findOfficialPhone(PersonInfo info) {
        if (info == null) {
            return "";
        }
        List<LoginContact> mLoginContacts = info.mLoginContacts;
        if (mLoginContacts != null) {
            for (int i = 0; i < mLoginContacts.size(); i++) {
                LoginContact contact = mLoginContacts.get(i);
                if ("P".equals(contact.type)) {
                    if (contact.name.contains(context.getString(R.string.contact_offical_phone))) {
                        return contact.value;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void showPanelA(View view) {
        // Created on first use only, so repeated shares reuse the same helper.
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }
        // run captures the view into this callback's own bitmap field, which shadows the
        // presenter's QR bitmap. success shares the capture only if it exists and has not been
        // recycled; otherwise it logs and shows the share-error toast.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback() {
            private Bitmap bitmap;

            @Override
            public void fail(Object o, AbsException e) {
                handleError((String) o, e);
            }

            public void run(Object data) throws AbsException {
                doWork((String) data);
            }

            public void success(Object data) {
                handleSuccess((String) data);
            }

            public void handleSuccess(String data) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    sharedUtil.shareBitmap(context, false, bitmap);
                } else {
                    Logger2.error("GroupQRCodeActivity " + " shareQrImageToWX() 获取bitmap失败");
                    SafeToast.showShortToast(context, context.getString(R.string.contact_error_share));
                }
            }

            public void doWork(String data) throws AbsException {
                bitmap = ImageFileUtils.getViewBitmap(view);
            }

            public void handleError(String data, AbsException e) {
                SafeToast.showShortToast(context, context.getString(R.string.contact_error_share));
            }
        });
    }

    @Override
    public void showPanelB(View view) {
        if (view == null) {
            return;
        }
        // Captures the view into a file and opens ForwardingSelectActivity with it. A null view
        // returns before any work starts.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback() {

            File file;
            // Field initializers run when this callback object is built inside showPanelB, so the
            // view is captured before execute is called.
            Bitmap qrBitmap = ImageFileUtils.getViewBitmap(view);

            // Holds the storage-permission helper's result; when it is false, handleSuccess does
            // nothing and shows no toast.
            boolean ok = true;
            String srcPath;
            boolean exists;

            @Override
            public void fail(Object o, AbsException e) {
                handleError((String) o, e);
            }

            public void run(Object data) throws AbsException {
                doWork((String) data);
            }

            public void success(Object data) {
                handleSuccess((String) data);
            }

            public void handleSuccess(String data) {
                if (!ok) {
                    return;
                }

                //进入选择转发目标界面
                if (file != null) {
                    // The file is sent as an ACTION_SEND stream with the extfriend flag. The type
                    // is a custom string rather than a MIME type.
                    Intent intent = new Intent(context, ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    intent.putExtra("intent_extra_extfriend", true);
                    intent.setType("intent_type_form_share_qrcode");
                    context.startActivity(intent);
                } else {
                    // A null file means neither an existing JPEG nor a capture was available, so
                    // only the failure toast is shown.
                    Logger2.debug("QrCodeShare", ResourceUtils.getString(R.string.share_qr_code_error));
                    SafeToast.showShortToast(context, context.getString(R.string.contact_qrcode_share_fail));
                }
            }

            public void doWork(String data) throws AbsException {
                // The Runnable fills file and srcPath, which handleSuccess reads after the task.
                ok = LocalFileUtils.checkStoragePermission(context, new Runnable() {

                    @Override
                    public void run() {
                        // Adding the orientation value gives portrait and landscape captures
                        // separate file names.
                        String imgName = fileNameGenerator.generate(inviteUrl +
                                context.getResources().getConfiguration().orientation);
                        String path = Environment.getExternalStorageDirectory() + File.separator
                                + "DCIM" + File.separator + "Camera" + File.separator;
                        srcPath = path + imgName + ".jpg";
                        file = new File(srcPath);
                        // An existing JPEG is reused as it is and not written again; the fresh
                        // capture is not recycled on this path.
                        if (file.exists()) {
                            exists = true;
                            return;
                        }
                        // With no capture and no existing file, there is nothing to share, so
                        // file is cleared here.
                        if (qrBitmap == null) {
                            file = null;
                            return;
                        }
                        // Saved at quality 90. The path that the helper returns is used as the
                        // file to send, and the capture is then recycled.
                        String tarPath = ImageFileUtils.saveBitmapToCamera(imgName, 90, qrBitmap);
                        File tarFile = new File(tarPath);
                        file = tarFile;
                        qrBitmap.recycle();
                    }

                });

            }

            // Shown when the task itself fails, as opposed to the null-file case in handleSuccess.
            public void handleError(String data, AbsException e) {
                Logger2.debug("QrCodeShare", context.getString(R.string.contact_qrcode_share_fail)
                        + e.getMessage());
                SafeToast.showShortToast(context, context.getString(R.string.contact_qrcode_share_fail));
            }

        });
    }

    @Override
    public void showPanelC(View view) {
        if (view == null) {
            return;
        }
        // A new dialog is made on each call. Items are string resource ids, and the listener
        // switches on the same ids.
        dialog = new DialogBottom(context);

        List<Integer> dataList = new ArrayList<>();
        // The save item is offered only when the account allows saving QR codes; edit, scan and
        // cancel are always listed.
        if (AccountHelper.canSaveQrCode()) {
            dataList.add(R.string.qrcode_save);
        }
        dataList.add(R.string.contact_edit_namecard_title);
        dataList.add(R.string.qrcode_scan);
        dataList.add(R.string.qrcode_cancel);
        dialog.showWithItemIds(dataList, new DialogBottom.OnItemStrClickListener() {
            @Override
            public void onItemStrClick(int id) {
                // The dialog is dismissed first, so every item closes it before its action runs.
                dialog.dismiss();
                switch (id) {
                    case R.string.qrcode_save:
                        saveQrImage(view);
                        break;
                    case R.string.contact_edit_namecard_title:
                        Intent intent = new Intent();
                        intent.setClass(context, EditMyNameCardActivity.class);
                        ((Activity)context).startActivityForResult(intent, 1);
                        break;
                    case R.string.qrcode_cancel:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case R.string.qrcode_scan:
                        ((Activity)context).startActivity(new Intent(context, CameraFetureBizActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Saves the rendered view as a JPEG under DCIM/Camera and reports the outcome with a toast; it
     * is public and also reached from the save item in showPanelC.
     */
    public void saveQrImage(View view) {
        if (view == null) {
            return;
        }
        String qrUrlAndScreenStr = inviteUrl + context.getResources().getConfiguration().orientation;
        if (StringUtils2.isEmpty(qrUrlAndScreenStr)) {
            return;
        }
        // Dismissed in both handleSuccess and handleError, so the loading dialog closes whether
        // the task succeeds or fails.
        LoadingDialogHelper.getInstance().showLoading(context, context.getString(R.string.contact_saving_picture));
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback() {

            Bitmap qrBitmap = ImageFileUtils.getViewBitmap(view);
            // An existing file sets both exists and saved and shows the "picture exists" toast; a
            // new write sets only saved and shows the success toast; anything else shows the
            // save-failure toast.
            boolean exists = false;
            boolean saved = false;
            boolean ok = true;

            @Override
            public void fail(Object o, AbsException e) {
                handleError((String) o, e);
            }

            public void run(Object data) throws AbsException {
                doWork((String) data);
            }

            public void success(Object data) {
                handleSuccess((String) data);
            }

            public void handleSuccess(String data) {
                LoadingDialogHelper.getInstance().dismissLoading();
                if (!ok) {
                    return;
                }

                if (saved) {
                    if (exists) {
                        SafeToast.showShortToast(context,
                                context.getString(R.string.contact_picture_exist));
                    } else {
                        SafeToast.showShortToast(context,
                                context.getString(R.string.contact_picture_save_success));
                    }
                } else {
                    SafeToast.showShortToast(context,
                            context.getString(R.string.contact_picture_save_fail));
                }
            }

            public void doWork(String data) throws AbsException {
                ok = LocalFileUtils.checkStoragePermission(context, new Runnable() {

                    @Override
                    public void run() {
                        // Uses the same name rule as showPanelB, so a file forwarded earlier is
                        // found here as already existing.
                        String imgName = fileNameGenerator.generate(inviteUrl +
                                context.getResources().getConfiguration().orientation);
                        String path = Environment.getExternalStorageDirectory()
                                + File.separator + "DCIM" + File.separator + "Camera"
                                + File.separator;
                        File srcFile = new File(path + imgName + ".jpg");
                        if (srcFile.exists()) {
                            // The existing file is not rewritten; only its EXIF time is refreshed.
                            LocalFileUtils.writeExifTime(srcFile.getAbsolutePath());
                            exists = true;
                            saved = true;
                            return;
                        }
                        if (qrBitmap == null) {
                            saved = false;
                            return;
                        }
                        // An empty path returned by the save helper counts as failure. On success,
                        // the EXIF time is written at the srcFile path built above.
                        if (StringUtils2.isEmpty(ImageFileUtils.saveBitmapToCamera(imgName, 90, qrBitmap))) {
                            saved = false;
                        } else {
                            saved = true;
                            LocalFileUtils.writeExifTime(srcFile.getAbsolutePath());
                        }
                        // Reached after any save attempt, so the capture is released whether or
                        // not the write worked.
                        qrBitmap.recycle();
                    }
                });
            }

            public void handleError(String data, AbsException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                SafeToast.showShortToast(context,
                        context.getString(R.string.contact_error_picture_save));
            }

        });
    }

    /**
     * Asks the server to shorten url. A non-empty reply becomes the new inviteUrl with the profile
     * query appended; an empty reply or a failure keeps the original. Every path ends in
     * loadCustomCard.
     */
    private void generateShortLink(final String url) {
        GenerateshortlinkRequest request = new GenerateshortlinkRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                if (!StringUtils2.isEmpty(data)) {
                    inviteUrl = data + "?yzjfuntion=profile&id=" + Me.get().getExtId();
                } else {
                    inviteUrl = url;
                }
                loadCustomCard();
            }

            @Override
            protected void onFail(NetworkException error) {
                inviteUrl = url;
                loadCustomCard();
            }
        });
        request.setUrl(url);
        NetManager.getInstance().enqueue(request);
    }

    private void loadExtProfile() {
        // The callback is untyped, so the payload is cast to ContactPermission in onSuccess.
        GetUserExtProfileRequest request = new GetUserExtProfileRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleExtProfile((ContactPermission) data);
            }

            protected void handleExtProfile(ContactPermission data) {
                if (data != null) {
                    //保存权限
                    AccountHelper.setCanAdd(data.isCanAdd());
                    nameCardView.showAddButton(data.isCanAdd());

                    // When adding is not allowed, the visible QR is replaced by a blurred copy. A
                    // null payload changes nothing.
                    if (!data.isCanAdd()) {
                        loadBlurBackground();
                    }
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                // If the permission request fails, the add button is shown.
                nameCardView.showAddButton(true);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Blurs the presenter's QR bitmap with radius 24 and shows the result. If no QR was drawn, or
     * the task fails, the current QR stays as it is because fail is empty.
     */
    private void loadBlurBackground() {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            Bitmap blurBitmap = null;

            @Override
            public void fail(Object o, AbsException e) {

            }

            @Override
            public void run(Object data) throws AbsException {
                if (bitmap != null) {
                    blurBitmap = ImageBlurUtils.blurBitmap(context, bitmap, 24F);
                }
            }

            @Override
            public void success(Object data) {
                if (blurBitmap != null) {
                    nameCardView.showQrCode(blurBitmap);
                }
            }
        });
    }

}
