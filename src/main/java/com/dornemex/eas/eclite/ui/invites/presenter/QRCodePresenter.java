/*
 * Drives a QR-code invitation screen. setIntent and bindView supply the launching intent and the
 * view, and start then picks one of three flows. The first is an enterprise invite code fetched
 * through the portal helper. The second is a personal code rendered locally from a fixed invite
 * URL. The third is a group code requested from one of two endpoints, chosen by the group id
 * suffix. Each flow stores the encoded URL in qrCodeUrl and renders a 176 dp bitmap into the view.
 * The later handlers for count updates, saving, forwarding and sharing all read that shared field,
 * group and the bound view.
 */
package com.dornemex.eas.eclite.ui.invites.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.attosoft.imagechoose.compat.DefaultCacheNameResolver;
import com.attosoft.imagechoose.compat.CacheNameResolver;
import com.bumptech.glide.Glide;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ShareWebParams;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.BitmapUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.SharedUtil;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.InnerGroupQrcodeRequest;
import com.dornemex.eas.eclite.message.GroupQrcodeRequest;
import com.dornemex.eas.eclite.message.QrCodeResponse;
import com.dornemex.eas.eclite.message.openserver.FindNetworkInfoRequest;
import com.dornemex.eas.eclite.message.openserver.NetworkInfoResponse;
import com.dornemex.eas.eclite.message.publicaccount.UpdateInnerQRCodeRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.invites.callback.InviteCallback;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.language.LanguageManager;
import com.galvonex.log.Logger2;
import com.galvonex.model.InnerGroupQrcodeResponse;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.WXDoShareRequest;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.task.ScanResultFactory;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;

/**
 * Holds state for one screen. qrCodeUrl and group are written by the load callbacks and read later
 * by the click, long-click, touch and count handlers, so those handlers act on whatever the last
 * load left there.
 */
public class QRCodePresenter implements InvitePresenter {

    /**
     * Cast to Activity for the dialog-backed requests, so the enterprise and external-group flows
     * need an Activity context here.
     */
    Context context;
    private Intent intent;

    /**
     * Set through bindView; every flow and callback calls it without a null check, so it must be
     * bound before start.
     */
    private InviteCallback view;
    /**
     * Created lazily on first use by the long-click handler or by shareWithThumbnailUrl, and then
     * reused.
     */
    private SharedUtil sharedUtil;
    /**
     * Filled only by showGroupQrCode from the local cache and stays null in the enterprise and
     * personal flows; the forward and share paths branch on it to choose extras and the thumbnail
     * source.
     */
    private Group group;

    /**
     * The URL encoded into the displayed code. updateCount parses its request id from it, the save
     * and forward handlers turn it into file names, and the long-click and touch handlers check it
     * before doing anything.
     */
    private String qrCodeUrl;
    private boolean isFromInviteQrCode;

    private String groupId;
    /**
     * Built once, when the presenter is constructed, from the current user's id, external id and
     * network id, so those values must already be available at that point; it is encoded as the
     * personal QR code.
     */
    private String inviteUrl = AppConfig.host + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId() + "&networkId=" + AccountHelper.getNetworkId() + "&yzjfuntion=profile&id=" + Me.get().getExtId();
    /**
     * Starts as "1" and is replaced in initData by the invite-approval setting before
     * loadPersonalQrCode passes it to inviteUser.
     */
    private String networkId = "1";
    private boolean isFromPersonQrCode = false;

    public QRCodePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void bindView(InviteCallback view) {
        this.view = view;
    }

    /**
     * Each call re-reads the intent and restarts the chosen flow, so calling it again issues fresh
     * requests.
     */
    @Override
    public void start() {
        initData();
    }

    /**
     * The setting is read before the intent check so networkId is ready when loadPersonalQrCode
     * runs. The two boolean extras are tested in order, and the enterprise flag wins over the
     * personal flag. When neither is set, the group id extra drives the group flow. With no
     * intent, nothing is loaded at all.
     */
    private void initData() {
        networkId = EmpSettings.getInstance().getIsInviteApprove();// 获取彩云邀请状态

        if (intent != null) {
            groupId = intent.getStringExtra("intent_groupId");
            isFromInviteQrCode = intent.getBooleanExtra("intent_is_from_invite_qrcode", false);
            isFromPersonQrCode = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
            networkId = EmpSettings.getInstance().getIsInviteApprove();
            if (isFromInviteQrCode) {
                loadEnterpriseQrCodes();
                view.showStatus(context.getResources().getString(R.string.qrcode_share_to_wx), 1);
                view.showProgress(4);
            }else if(isFromPersonQrCode){//个人二维码
                showQrCodeImage(inviteUrl);
                view.showStatus(context.getResources().getString(R.string.qrcode_share_to_wx), 1);
                view.showMessage(context.getResources().getString(R.string.qrcode_myperson_qrcode));
                view.showInviteResult(Me.get().photoUrl, Me.get().name, "");
                view.showProgress(3);
            } else {
                showGroupQrCode(groupId);
            }
        }
    }

    /**
     * 加载彩云二维码
     */
    private void loadEnterpriseQrCodes() {
        // Starts two independent requests whose callbacks can arrive in either order; one fills
        // the company header and the other the QR image and message, so neither depends on the
        // other.
        loadEnterpriseInfo();
        loadPersonalQrCode();
    }

    /**
     * 展示群二维码
     */
    private void showGroupQrCode(String groupId) {
        // An empty id stops everything. A group missing from the cache only skips the header, and
        // the QR request below still runs.
        if (StringUtils2.isEmpty(groupId)) return;
        group = Cache.loadGroup(groupId);
        if (group != null) {
            String headerUrl = ImageLoader.appendSpecParam(group.headerUrl, 180);
            // The shown count is the participant list size plus one. A cached group with 4
            // participants therefore shows "Name(5)", and one without a participant list shows
            // "Name(1)".
            int groupMemberCounts = 1;
            if(group.paticipant != null){
                groupMemberCounts = group.paticipant.size()+1;
            }
            view.showInviteResult(headerUrl, group.groupName+"("+groupMemberCounts+")", null);
        }
        // The suffix selects the endpoint. Ids ending in AppConfig.EXT_SUFFIX use the
        // dialog-backed GroupQrcodeRequest, and all other ids use requestGroupQrCode through
        // NetManager.
        if (groupId.endsWith(AppConfig.EXT_SUFFIX)) {
            view.showStatus(context.getResources().getString(R.string.qrcode_share_to_wx), 1);
            view.showProgress(2);
            loadGroupQrCode(groupId);
        } else {
            view.showStatus(context.getResources().getString(R.string.qrcode_save), 3);
            view.showProgress(1);
            requestGroupQrCode(groupId);
        }
    }

    /**
     * 获取群二维码
     */
    private void loadGroupQrCode(String groupId) {
        // Sends the group id with the current user's external id and shows a blocking dialog while
        // it runs. The callback casts to QrCodeResponse only after isSuccess. It shows the
        // description even when no url came back, and renders a bitmap only when one did.
        if (StringUtils2.isEmpty(groupId)) return;
        GroupQrcodeRequest request = new GroupQrcodeRequest();
        request.groupId = groupId;
        request.extId = Me.get().getExtId();

        final QrCodeResponse response = new QrCodeResponse();
        EcliteRequestSender.executeWithDialog((Activity) context, request, response, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                handleResult((InviteResult) data);
            }

            public void handleResult(final InviteResult result) {
                if (result.isSuccess()) {
                    final QrCodeResponse qrResponse = (QrCodeResponse) result;
                    qrCodeUrl = qrResponse.url;
                    view.showMessage(qrResponse.desc);
                    // 生成二维码
                    if (StringUtils2.isEmpty(qrCodeUrl)) {
                        return;
                    }

                    // Encodes the URL into a square bitmap 176 dp on each side, converted to
                    // pixels for the current density. Cancel and error are ignored, so a failed
                    // render leaves the view without a new image.
                    ScanResultFactory.fromUrlQr(context, CommonUtils.dip2px(context, 176), CommonUtils.dip2px(context, 176), qrCodeUrl, null).execute(new ScanCallback() {
                        @Override
                        public void onSuccess(int from, Object obj) {
                            Bitmap bitmap = (Bitmap) obj;
                            view.showQrCode(bitmap);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 展示二维码
     */
    private void showQrCodeImage(String url) {
        // Unlike the network flows, qrCodeUrl is set here before rendering starts, so the save and
        // share handlers have a URL even if encoding fails.
        if (StringUtils2.isEmpty(url)) return;
        qrCodeUrl = url;

        ScanResultFactory.fromUrlQr(context, CommonUtils.dip2px(context, 176), CommonUtils.dip2px(context, 176), qrCodeUrl, null).execute(new ScanCallback() {
            @Override
            public void onSuccess(int from, Object obj) {
                Bitmap bitmap = (Bitmap) obj;
                view.showQrCode(bitmap);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * 获取彩云信息
     */
    private void loadEnterpriseInfo() {
        // Looks the company up by the user's open_eid. On success with a company contact it shows
        // the company photo and name with the enterprise type label. A failure or a missing
        // contact leaves the header unchanged.
        FindNetworkInfoRequest request = new FindNetworkInfoRequest();
        request.eid = Me.get().open_eid;
        NetworkInfoResponse response = new NetworkInfoResponse();
        EcliteRequestSender.executeWithDialog((Activity) context, request, response, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                handleResult((InviteResult) data);
            }

            public void handleResult(final InviteResult result) {
                if (result.isSuccess()) {
                    NetworkInfoResponse networkInfo = (NetworkInfoResponse) result;
                    CompanyContact companyContact = networkInfo.companyContact;
                    if (companyContact != null) {
                        String networkPhotoUrl = companyContact.networkPhotoUrl;
                        String string = context.getResources().getString(R.string.enterprise_qrcode_type);
                        view.showInviteResult(networkPhotoUrl, networkInfo.companyContact.networkName, string);
                    }
                }
            }
        });
    }

    /**
     * 获取彩云邀请链接并生成二维码
     */
    private void loadPersonalQrCode() {
        // Shows a cancelable loading dialog, then asks the portal helper for an invite link for
        // networkId with the type argument "4". The success and error callbacks both dismiss the
        // dialog before updating the view.
        LoadingDialogHelper loadingDialogHelper = LoadingDialogHelper.getInstance();
        loadingDialogHelper.showLoading(context, context.getString(R.string.contact_please_wait), true, false);
        PortalHelper.getInstance().inviteUser(networkId, "4", new PortalHelper.InviteCallback() {
            @Override
            public void onSuccess(ShareWebParams params) {
                LoadingDialogHelper.getInstance().dismissLoading();
                qrCodeUrl = params.url;
                // Prefers the server's description. When it is empty, the text is built from the
                // timeline instead, which gives an empty message if the timeline is empty or
                // cannot be formatted.
                if (StringUtils2.isEmpty(params.description)) {
                    view.showMessage(buildDescription(params.timeline));
                } else {
                    view.showMessage(params.description);
                }
                if (StringUtils2.isEmpty(qrCodeUrl)) {
                    return;
                }

                ScanResultFactory.fromUrlQr(context, CommonUtils.dip2px(context, 176), CommonUtils.dip2px(context, 176), qrCodeUrl, null).execute(new ScanCallback() {
                    @Override
                    public void onSuccess(int from, Object obj) {
                        Bitmap bitmap = (Bitmap) obj;
                        view.showQrCode(bitmap);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            }

            @Override
            public void onError(String message) {
                // The dialog is dismissed first so the toast carrying the portal's error message
                // is not hidden behind it.
                LoadingDialogHelper.getInstance().dismissLoading();
                SafeToast.showShortToast(context, message);
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    /**
     * 更新剩余个数
     */
    @Override
    public void updateCount(final int leftCount) {
        // With no URL there is no server-side code to update, so the count is shown locally and
        // nothing is sent. Otherwise the count is sent to the server under a request id parsed
        // from the URL, and the view is updated from the callback.
        if (StringUtils2.isEmpty(qrCodeUrl)) {
            view.showCount(leftCount);
            return;
        }
        String requestId = "";
        // The id is the text after the first "qrcode=" up to the next "&". For "…?qrcode=ab12&t=1"
        // it is "ab12", and with no "&" it runs to the end. A URL without "qrcode=" sends an empty
        // id.
        if (qrCodeUrl.split("qrcode=", 2).length >= 2) {
            requestId = qrCodeUrl.split("qrcode=")[1].split("&", 2)[0];
        }
        UpdateInnerQRCodeRequest request = new UpdateInnerQRCodeRequest(requestId, leftCount, new Response.ResponseCallback<Boolean>() {
            @Override
            protected void onSuccess(Boolean data) {
                view.showCount(leftCount);
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the view shows one more than requested, so a call with 5 displays 6.
                view.showCount(leftCount + 1);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Snapshots the view, writes it under DCIM/Camera in external storage and opens the forwarding
     * picker with the file as EXTRA_STREAM. A null view does nothing, not even resetting the
     * count.
     */
    @Override
    public void onViewClick(final View targetView, final int mode) {
        if (targetView == null) return;
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
            // Captured while the anonymous callback is constructed, which is on the calling thread
            // before the background step runs.
            Bitmap viewBitmap = ImageFileUtils.getViewBitmap(targetView);
            File cacheFile;
            boolean fileExists;
            String srcPath;

            @Override
            public void onError(String s, AbsException e) {
                handleError(s, e);
            }

            @Override
            public void run(String s) throws AbsException {
                processInBackground(s);
            }

            @Override
            public void success(String s) {
                processSuccess(s);
            }

            public void processSuccess(String s) {
                // cacheFile stays null when the snapshot was null or the permission runnable did
                // not set it; then only a failure toast is shown, and the count is reset either
                // way.
                if (cacheFile != null) {
                    Intent intent = new Intent(context, ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));
                    // An external group, or no group at all (the enterprise and personal flows),
                    // marks the target as an external friend. An internal group instead sets
                    // forward_group_qrcode and clears that flag. Multi-forwarding is always turned
                    // off, and a custom type string is set in place of a MIME type.
                    if (group != null) {
                        if (group.isExtGroup()) {//彩云Id
                            intent.putExtra("intent_extra_extfriend", true);//判断跨网群
                        } else {
                            intent.putExtra("forward_group_qrcode", true);//判断是否为群二维码转发
                            intent.putExtra("intent_extra_extfriend", false);
                        }
                    } else {
                        intent.putExtra("intent_extra_extfriend", true);
                    }
                    intent.putExtra("is_show_multi_forwarding", false);
                    intent.setType("intent_type_form_share_qrcode");
                    context.startActivity(intent);
                } else {
                    Logger2.debug("QrCodeShare", ResourceUtils.getStringById(R.string.share_qr_code_error));
                    SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.contact_share_qrcode_fail));
                }
                view.showCount(0);
            }

            public void processInBackground(String s) throws AbsException {
                LocalFileUtils.checkStoragePermission(context, new Runnable() {
                    @Override
                    public void run() {
                        // The resolver turns qrCodeUrl into a file-name stem, and the checked path
                        // is <external storage>/DCIM/Camera/<stem><mode>.jpg. An existing file is
                        // reused as is and nothing is written.
                        String imageName = fileNameGenerator.getCacheName(qrCodeUrl);//把url生成唯一id
                        File dir = Environment.getExternalStorageDirectory();
                        String path = dir + File.separator + "DCIM" + File.separator + "Camera" + File.separator;//Camera文件夹
                        srcPath = path + imageName + mode + ".jpg";
                        cacheFile = new File(srcPath);
                        if (cacheFile.exists()) {
                            fileExists = true;
                            return;
                        }
                        // A null snapshot clears cacheFile so the success step reports failure
                        // instead of forwarding a missing image.
                        if (viewBitmap == null) {
                            cacheFile = null;
                            return;
                        }
                        // cacheFile is replaced by the path returned from the save call, so the
                        // forwarded URI points at the file actually written.
                        String savePath = ImageFileUtils.saveBitmapToCamera(imageName, 90, viewBitmap);
                        cacheFile = new File(savePath);
                        // The bitmap is not needed after saving; recycling it here frees its pixel
                        // memory.
                        viewBitmap.recycle();
                    }
                });
            }

            public void handleError(String s, AbsException e) {
                // Logs the exception message with the failure text, shows a toast and resets the
                // count.
                Logger2.debug("QrCodeShare", ResourceUtils.getStringById(R.string.contact_share_qrcode_fail) + " +" + e.getMessage());
                SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.contact_share_qrcode_fail));
                view.showCount(0);
            }
        });
    }

    /**
     * Without a QR URL there is nothing to share, so the count is reset and the method returns.
     * Mode 0 shares a snapshot of the view as an image. Any other mode requests the group QR data
     * again, shares it as a web link with a thumbnail, then reports the URL through shareToWeChat.
     */
    @Override
    public void onViewLongClick(final View targetView, final int mode) {
        if (qrCodeUrl == null) {
            view.showCount(0);
            return;
        }
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }
        if (mode == 0) {
            // 分享二维码到微信
            AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
                private Bitmap bitmap;

                @Override
                public void onError(String s, AbsException e) {
                    handleError(s, e);
                }

                @Override
                public void run(String s) throws AbsException {
                    processInBackground(s);
                }

                @Override
                public void success(String s) {
                    processSuccess(s);
                }

                public void processSuccess(String s) {
                    // Checks isRecycled as well as null, so a bitmap already released is reported
                    // as a share failure instead of being passed to the share helper.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        sharedUtil.shareBitmapToWx(context, false, bitmap);
                    } else {
                        Logger2.error("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                        SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.share_failed_im));
                    }
                }

                public void processInBackground(String s) throws AbsException {
                    // Here the snapshot is taken in the background step, not when the callback is
                    // constructed; the count is reset from this step as well.
                    this.bitmap = ImageFileUtils.getViewBitmap(targetView);
                    view.showCount(0);
                }

                public void handleError(String s, AbsException e) {
                    SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.share_failed_im));
                }
            });
        } else {
            // 分享群二维码到微信
            AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
                QrCodeResponse response = new QrCodeResponse();

                @Override
                public void onError(String s, AbsException e) {
                    handleError(s, e);
                }

                @Override
                public void run(String s) throws AbsException {
                    processInBackground(s);
                }

                @Override
                public void success(String s) {
                    processSuccess(s);
                }

                public void processSuccess(String s) {
                    // response is filled by the blocking NetClient.send in the background step. If
                    // groupId was empty, nothing was sent, and isSuccess alone decides whether
                    // sharing happens. With a cached group the thumbnail comes from its header
                    // URL; otherwise a null file makes shareWithThumbnail use the app icon.
                    if (response != null && response.isSuccess()) {
                        if (group != null) {
                            shareWithThumbnailUrl(response, group.headerUrl);
                        } else {
                            shareWithThumbnail(response, null);
                        }
                        shareToWeChat(response.url);
                    }
                }

                public void processInBackground(String s) throws AbsException {
                    if (StringUtils2.isEmpty(groupId)) return;
                    GroupQrcodeRequest request = new GroupQrcodeRequest();
                    request.groupId = groupId;
                    request.extId = Me.get().getExtId();
                    // Runs synchronously on the helper's background thread and fills the response
                    // object created with the callback.
                    NetClient.send(request, response);
                }

                public void handleError(String s, AbsException e) {
                }
            });
        }
    }

    /**
     * Uses the image loader's cached file for the URL when there is one. Otherwise it downloads
     * the image at original size on a background thread and shares once the download ends.
     * Integer.MIN_VALUE is Glide's original-size marker.
     */
    private void shareWithThumbnailUrl(final QrCodeResponse response, final String url) {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }
        final File cacheFile = ImageLoader.getCachedFile(url);
        if (cacheFile == null) {
            AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
                File file = null;

                @Override
                public void onError(String s, AbsException e) {
                    handleError(s, e);
                }

                @Override
                public void run(String s) throws AbsException {
                    processInBackground(s);
                }

                @Override
                public void success(String s) {
                    processSuccess(s);
                }

                public void processSuccess(String s) {
                    shareWithThumbnail(response, file);
                }

                public void processInBackground(String s) throws AbsException {
                    try {
                        // get() blocks until the download finishes. Any exception is printed and
                        // leaves file null, so the share falls back to the app icon.
                        file = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void handleError(String s, AbsException e) {
                }
            });
        } else {
            shareWithThumbnail(response, cacheFile);
        }
    }

    /**
     * Fills the web-share parameters from the response's url, title and content, with shareTarget,
     * shareType and the friend-circle flag set to fixed values.
     */
    private void shareWithThumbnail(QrCodeResponse response, File cacheFile) {
        ShareParams shareParams = new ShareParams();
        shareParams.shareTarget = 2;
        shareParams.isShareToFriendCircle = false;
        shareParams.shareType = 3;
        shareParams.shareUrl = response.url;
        shareParams.shareTitle = response.shareTitle;
        shareParams.shareContent = response.shareContent;
        Bitmap bitmap = null;
        // A given file is decoded and stored as PNG bytes. A file that fails to decode leaves
        // thumbData unset and does not fall back to the icon; the icon is used only when no file
        // is passed.
        if (cacheFile != null) {
            bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
            if (bitmap != null) {
                byte[] data = BitmapUtils.toPngBytes(bitmap, true);
                shareParams.thumbData = data;
            }
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
            if (bitmap != null) {
                byte[] data = BitmapUtils.toPngBytes(bitmap, true);
                shareParams.thumbData = data;
            }
        }
        sharedUtil.shareWeb(shareParams);
    }

    /**
     * 文件名生成器
     */
    CacheNameResolver fileNameGenerator = new DefaultCacheNameResolver();

    /**
     * Saves a snapshot of the view into the gallery. It needs both a view and a QR URL and
     * otherwise does nothing. A loading dialog stays up until the success or error step dismisses
     * it.
     */
    @Override
    public void onViewTouch(final View targetView, final int mode) {
        if (targetView != null && !StringUtils2.isEmpty(qrCodeUrl)) {
            LoadingDialogHelper.getInstance().showLoading(context, ResourceUtils.getStringById(R.string.contact_saving_picture_please_wait));
            // Keeps the task id returned by the helper; the field is initialised to -1 and only
            // ever assigned here.
            saveRequestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
                // Captured on the calling thread while the callback is constructed, before the
                // background step runs.
                Bitmap viewBitmap = ImageFileUtils.getViewBitmap(targetView);
                boolean fileExists = false;
                boolean saveSuccess = false;

                @Override
                public void onError(String s, AbsException e) {
                    handleError(s, e);
                }

                @Override
                public void run(String s) throws AbsException {
                    processInBackground(s);
                }

                @Override
                public void success(String s) {
                    processSuccess(s);
                }

                public void processSuccess(String s) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    view.showCount(0);
                    if (saveSuccess) {
                        if (fileExists) {
                            SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.contact_picture_exist));
                        } else {
                            SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.contact_picture_save_success));
                        }
                    } else {
                        SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.contact_picture_save_fail));
                    }
                }

                public void processInBackground(String s) throws AbsException {
                    LocalFileUtils.checkStoragePermission(context, new Runnable() {
                        @Override
                        public void run() {
                            //保存到相册（而不是bitmapCache文件夹）
                            String imageName = fileNameGenerator.getCacheName(qrCodeUrl) + mode;//把url生成唯一id
                            // mode is part of imageName itself, so the existence check and the
                            // saved file share one <stem><mode>.jpg name, and a second save of the
                            // same code and mode finds the first one.
                            File dir = Environment.getExternalStorageDirectory();
                            String path = dir + File.separator + "DCIM" + File.separator + "Camera" + File.separator;//Camera文件夹
                            File file = new File(path + imageName + ".jpg");
                            // An existing file is rescanned into the media store and counted as a
                            // success, which selects the "picture exists" toast instead of the
                            // saved one.
                            if (file.exists()) {
                                LocalFileUtils.scanMediaFile(file.getPath());
                                fileExists = true;
                                saveSuccess = true;
                                return;
                            }
                            if (viewBitmap == null) {
                                saveSuccess = false;
                                return;
                            }
                            // An empty returned path counts as failure. A non-empty path gets its
                            // EXIF time written so the gallery can order the picture by time.
                            String savePath = ImageFileUtils.saveBitmapToCamera(imageName, 90, viewBitmap);
                            if (StringUtils2.isEmpty(savePath)) {
                                saveSuccess = false;
                            } else {
                                saveSuccess = true;
                                LocalFileUtils.writeExifTime(savePath);
                            }
                            viewBitmap.recycle();
                        }
                    });
                }

                public void handleError(String s, AbsException e) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.contact_picture_save_fail));
                    view.showCount(0);
                }
            });
        }
    }

    /**
     * Initialised to -1 and overwritten by each save started in onViewTouch.
     */
    private int saveRequestId = -1;

    /**
     * Returns an empty string for an empty timeline, or when formatting throws, so the caller
     * shows an empty message instead of failing.
     */
    private String buildDescription(String timeline) {
        String desc = "";
        if (StringUtils2.isEmpty(timeline)) {
            return desc;
        }
        try {
            desc = context.getResources().getString(R.string.enterprise_qrcode_description, DateUtils2.formatFriendlyDate(timeline));
        } catch (Exception e) {
        }
        return desc;
    }

    /**
     * Extracts two tags: index 0 is a date span and index 1 is the text inside the first
     * parentheses. Either entry stays null when its markers are missing, and an empty input
     * returns null. Any exception from substring is swallowed and the partly filled array is
     * returned.
     */
    @Override
    public String[] parseTags(String desc) {
        if (StringUtils2.isEmpty(desc)) return null;
        String[] tags = new String[2];
        try {
            if (LanguageManager.isChinese()) {
                // The Chinese branch takes the date from three characters past the first
                // contact_qrcode_url string to one character past the first day string.
                int hei = desc.indexOf(ResourceUtils.getStringById(R.string.contact_qrcode_url));
                int month = desc.indexOf(ResourceUtils.getStringById(R.string.contact_day));
                if (hei != -1 && month != -1) {
                    String date = desc.substring(hei + 3, month + 1);
                    if (!StringUtils2.isEmpty(date)) {
                        tags[0] = date;
                    }
                }

                int start_bra = desc.indexOf("(");
                int end_bra = desc.indexOf(")");
                if (end_bra != -1 && start_bra != -1) {
                    String serial_num = desc.substring(start_bra + 1, end_bra - 1);
                    if (!StringUtils2.isEmpty(serial_num)) {
                        tags[1] = serial_num;
                    }
                }
            } else {//en
                // English example "Valid for 7 days (3 left)": "for" is at 6 and "(" at 17, so the
                // date is substring(9, 17), " 7 days ", with its spaces kept.
                int hei = desc.indexOf("for");
                int month = desc.indexOf("(");
                if (hei != -1 && month != -1) {
                    String date = desc.substring(hei + 3, month);
                    if (!StringUtils2.isEmpty(date)) {
                        tags[0] = date;
                    }
                }

                int start_bra = desc.indexOf("(");
                int end_bra = desc.indexOf(")");
                if (end_bra != -1 && start_bra != -1) {
                    String serial_num = desc.substring(start_bra + 1, end_bra);
                    if (!StringUtils2.isEmpty(serial_num)) {
                        tags[1] = serial_num;
                    }
                }
            }

            // This shared block runs for both languages after the branch and overwrites tags[1]
            // with the full text between the first "(" and ")". In the example above that is "3
            // left".
            int start_bra = desc.indexOf("(");
            int end_bra = desc.indexOf(")");
            if (end_bra != -1 && start_bra != -1) {
                String serial_num = desc.substring(start_bra + 1, end_bra);
                if (!StringUtils2.isEmpty(serial_num)) {
                    tags[1] = serial_num;
                }
            }
        } catch (Exception e) {
        }
        return tags;
    }

    /**
     * 获取内部群二维码
     */
    public void requestGroupQrCode(final String groupId) {
        // Requests the internal-group code through NetManager. The response sets qrCodeUrl, shows
        // a validity tip, and renders the code only when a URL came back. A failure shows the
        // network error message as a toast.
        if (StringUtils2.isEmpty(groupId)) {
            return;
        }
        InnerGroupQrcodeRequest request = new InnerGroupQrcodeRequest(new Response.ResponseCallback<InnerGroupQrcodeResponse>() {

            @Override
            protected void onSuccess(InnerGroupQrcodeResponse data) {
                qrCodeUrl = data.getUrl();
                long expireTime = data.getExpireTime();
                String tip = "";
                // With 0 valid days the server's own description is the tip. Otherwise characters
                // 5–6 and 8–9 of the formatted expiry are parsed as month and day. For a string
                // shaped yyyy-MM-dd with 7 valid days, expiring in month 3 on day 9, the format
                // arguments are (7, 3, 9).
                if (data.getValidDays() == 0) {
                    tip = data.getDesc();
                } else {
                    int part1 = Integer.parseInt(DateUtils.formatDefault(expireTime).substring(5, 7));
                    int part2 = Integer.parseInt(DateUtils.formatDefault(expireTime).substring(8, 10));
                    tip = ResourceUtils.getStringFormatted(R.string.enterprise_qrcode_description3,
                            data.getValidDays(), part1, part2);
                }
                view.showMessage(tip);
                if (StringUtils2.isEmpty(qrCodeUrl)) {
                    return;
                }
                ScanResultFactory.fromUrlQr(context, CommonUtils.dip2px(context, 176), CommonUtils.dip2px(context, 176), qrCodeUrl, null).execute(new ScanCallback() {
                    @Override
                    public void onSuccess(int from, Object obj) {
                        Bitmap bitmap = (Bitmap) obj;
                        view.showQrCode(bitmap);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showShortToast(context, e.getErrorMessage());
            }
        });
        request.setGroupId(groupId);
        NetManager.getInstance().enqueue(request);
    }


    /**
     * 分享图片二维码到微信
     */
    private void shareToWeChat(String url) {
        // Reports the shared URL to the server. Success and failure are only logged, so a share
        // already handed off is not affected by the result.
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        WXDoShareRequest request = new WXDoShareRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                Logger2.debug("getactiveAccount", "success");
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger2.debug("getactiveAccount", "false==" + e.getErrorMessage());
            }
        });
        request.setUrl(url);
        NetManager.getInstance().enqueue(request);
    }
}
