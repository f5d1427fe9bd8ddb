/*
 * Turns an incoming system share Intent, or a list of objects passed in by the caller, into chat
 * messages and sends them to a chosen group. The constructor reads any pre-built list from the
 * "out_share_object" extra. onGroupLoaded then either keeps that list, or sets sendPending and
 * rebuilds the list from the Intent's stream, text or data after login, permission, count and
 * format checks, finishing the Activity on any failure. addGroup is the second step: with
 * sendPending it hands the list straight to ShareForwarder with this object as callback, otherwise
 * it opens a ForwardDialog that handleIntent can later feed new intents. setView must be called
 * before onGroupLoaded builds messages, because that path toggles forwardView.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.melvenix.android.ui.view.ToggleView;
import com.melvenix.android.ui.viewmodel.ShareForwardViewModel;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.common.util.UriUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.ShareForwarder;
import com.galvonex.upm.UpmPermissions;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ShareForwardPresenter implements ShareForwardViewModel, ShareForwarder.ShareCallback {
    private Context context;
    private Activity activity;
    private Intent intent;
    /**
     * Items to share: ShareImageBean for recognised images, Uri for other files, or the raw
     * content of a single non-Uri share. It stays null until the constructor or onGroupLoaded
     * fills it.
     */
    private ArrayList<Object> shareObjects;
    /**
     * Held weakly so the presenter does not keep a closed dialog alive; handleIntent only reaches
     * the dialog while it is still referenced and showing.
     */
    private WeakReference<ForwardDialog> dialogRef;

    /**
     * Set by onGroupLoaded when the list is built from the Intent, so addGroup sends at once
     * instead of opening a confirmation dialog.
     */
    private boolean sendPending = false;
    private SendMessageItem selectedMessage = null;
    /**
     * Request id recorded by onRequestId and returned by getRequestId; it stays "-1" until
     * onRequestId is first called.
     */
    private String selectedGroupId = "-1";

    ToggleView forwardView;

    public ShareForwardPresenter(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException; toasts and
        // finishDelayed use this Activity.
        this.activity = (Activity) context;
        try {
            // A failing read is only logged and leaves shareObjects null, so onGroupLoaded falls
            // through to parsing the Intent itself.
            shareObjects = (ArrayList<Object>) intent.getSerializableExtra("out_share_object");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setView(ToggleView toggleView) {
        this.forwardView = toggleView;
    }

    @Override
    public ArrayList<Object> getItems() {
        return shareObjects;
    }

    @Override
    public void handleIntent(Intent intent) {
        // A new Intent reaches only a dialog that still exists and is on screen; otherwise it is
        // dropped.
        if (dialogRef != null && dialogRef.get() != null) {
            if (dialogRef.get().isShowing()) {
                dialogRef.get().bindShareIntent(intent);
            }
        }
    }

    @Override
    public void onGroupLoaded() {

        // A list handed in by the caller wins. The method returns without setting sendPending, so
        // addGroup will open the confirmation dialog for that list.
        if (shareObjects != null && shareObjects.size() > 0) {
            return;
        }
        sendPending = true;
        // With no Intent or no action nothing is parsed; the list stays null or empty and the
        // final block does nothing.
        if (intent == null || intent.getAction() == null) {
        } else if (!PortalHelper.isLoggedIn()) { //没登录，toast提示并finish
            SafeToast.showLongToast(context, ResourceUtils.getStringById(R.string.personcontact_select_login_first));
            finishDelayed();
            return;
        } else {

            // A share with a type and a data Uri but no extras is normalised by copying the data
            // Uri into EXTRA_STREAM, so the restriction check and getShareContent see it as a
            // stream.
            if (intent.getType() != null && intent.getExtras() == null && intent.getData() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
            }
            // The permission check runs before any parsing, so one restricted item cancels the
            // whole share.
            if (isFileRestricted(context, intent)) {
                SafeToast.showLongToast(context, ResourceUtils.getStringById(R.string.fm_no_perm_send_files));
                finishDelayed();
                return;
            }

            // Reuses or creates the list; clearing drops anything left over, such as an empty list
            // read by the constructor.
            if (shareObjects != null) {
                shareObjects.clear();
            } else {
                shareObjects = new ArrayList<>();
            }

            if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                //文件数量不超过9个
                ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (fileUris != null && !fileUris.isEmpty()) {
                    // More than nine items, for example ten URIs, are rejected as a whole rather
                    // than trimmed to nine.
                    if (fileUris.size() > 9) {
                        SafeToast.showShortToast(activity,
                                ResourceUtils.getStringById(R.string.personcontact_select_choose_less_9file));
                        finishDelayed();
                        return;
                    } else {
                        for (int i = 0; i < fileUris.size(); i++) {
                            Uri uri = fileUris.get(i);
                            if (uri != null) {
                                // A Uri whose path cannot be resolved is kept as the raw Uri
                                // instead of being dropped.
                                String path = UriUtils.getFilePath(context, uri, CommonConstants2.imageDir);
                                if (!TextUtils.isEmpty(path)) {
                                    // Only the png, jpg and gif suffixes count as images here, a
                                    // narrower set than the single-item branch, so a .jpeg path
                                    // stays a Uri.
                                    if (path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("gif")) { //图片
                                        ShareImageBean shareImageBean = new ShareImageBean(path);
                                        shareObjects.add(shareImageBean);
                                    } else { //文件
                                        shareObjects.add(fileUris.get(i));
                                    }
                                } else {
                                    shareObjects.add(fileUris.get(i));
                                }
                            }
                        }
                    }
                }
                //格式不支持
                if (!isSupportedFileFormat()) {
                    SafeToast.showShortToast(activity,
                            ResourceUtils.getStringById(R.string.personcontact_select_unsupport_file_format));
                    finishDelayed();
                    return;
                }
            } else {
                // Single share: getShareContent tries EXTRA_STREAM, then EXTRA_TEXT, then the data
                // Uri.
                Object o = getShareContent(intent);
                if (o != null) {
                    if (o instanceof Uri) {
                        // A Uri must resolve to a path of an existing, non-empty file; each
                        // failure shows its own toast and finishes the Activity.
                        String path = UriUtils.getFilePath(context, (Uri) o, CommonConstants2.imageDir);
                        if (TextUtils.isEmpty(path)) {
                            SafeToast.showShortToast(activity,
                                    ResourceUtils.getStringById(R.string.personcontact_select_unsupport_file_format));
                            finishDelayed();
                            return;
                        } else {
                            File file = new File(path);
                            if (!file.exists()) {
                                SafeToast.showShortToast(activity,
                                        ResourceUtils.getStringById(R.string.personcontact_select_unsupport_file_format));
                                finishDelayed();
                                return;
                            }
                            if (file.length() == 0) {
                                SafeToast.showShortToast(activity,
                                        ResourceUtils.getStringById(R.string.share_file_error));
                                finishDelayed();
                                return;
                            }
                            String lowerPath = path.toLowerCase();
                            // The single-item branch also accepts jpeg, bmp and webp as images.
                            if (lowerPath.endsWith("png")
                                    || lowerPath.endsWith("jpg")
                                    || lowerPath.endsWith("gif")
                                    || lowerPath.endsWith("jpeg")
                                    || lowerPath.endsWith("bmp")
                                    || lowerPath.endsWith("webp")) { //图片
                                ShareImageBean shareImageBean = new ShareImageBean(path);
                                shareObjects.add(shareImageBean);
                            } else { //文件
                                shareObjects.add(Uri.parse("file://" + path));
                            }
                        }
                    } else {
                        // Non-Uri content, such as the EXTRA_TEXT string, is shared as it is.
                        shareObjects.add(o);
                    }
                }
                // Catches a share with no stream, text or data; the list cannot be null here
                // because it was created above.
                if (shareObjects == null || shareObjects.isEmpty()) {
                    SafeToast.showShortToast(activity,
                            ResourceUtils.getStringById(R.string.personcontact_select_unsupport_file_format));
                    finishDelayed();
                    return;
                }
            }
        }

        // On success the view is toggled on, and the messages built with an empty group id are
        // stored back into the original Intent together with the raw list; setFlags(0) clears all
        // flags on that Intent.
        if (shareObjects != null && shareObjects.size() > 0) {
            forwardView.setToggled(true);
            List<SendMessageItem> messageItems = ChatMessageHelper.buildSendItems(shareObjects, "");
            intent.putExtra("BundleShareManyMsgAlone", (Serializable) messageItems);
            intent.putExtra("intent_sendlocalfile", true);
            intent.putExtra("intent_sendlocalfile_object", shareObjects);
            intent.setFlags(0);
        }
    }

    /**
     * Returns null for a null Intent, or when none of the three sources is present.
     */
    private static Object getShareContent(Intent intent) {
        if (intent == null) {
            return null;
        }
        //须取图片后才能取文字
        Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream == null) {
            stream = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        if (stream == null) {
            stream = intent.getData();
        }
        return stream;
    }

    /**
     * A missing Intent or Context counts as restricted, the QR-code share type never does, and
     * non-Uri single content such as text is never restricted.
     */
    private boolean isFileRestricted(Context context, Intent intent) {
        if (intent == null || context == null) return true;
        String type = intent.getType();
        if (TextUtils.equals("intent_type_form_share_qrcode", type)) {
            return false;
        }
        Object shareContent = getShareContent(intent);
        boolean isRestricted = false;
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (!ResourceUtils.isCollectionEmpty(fileUris)) {
                // Stops at the first restricted Uri, so the result is true if any one file is
                // blocked.
                for (Uri uri : fileUris) {
                    isRestricted = isUriRestricted(uri, context);
                    if (isRestricted) {
                        break;
                    }
                }
            }
        } else if (shareContent instanceof Uri) {
            Uri uri = (Uri) shareContent;
            isRestricted = isUriRestricted(uri, context);
        }
        return isRestricted;
    }

    /**
     * Extensions are lower-cased, and an empty one becomes null before the type checks. Images and
     * videos need the picture permission and everything else the file permission; for example, a
     * .mp4 is blocked only when pictures are not allowed.
     */
    private boolean isUriRestricted(Uri uri, Context context) {
        String path = UriUtils.getFilePath(context, uri, CommonConstants2.imageDir);
        String ext = FilenameUtils.getExtension(path);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
        } else {
            ext = null;
        }
        boolean isImage = FileOpenUtils.isImageFile(ext) || FileOpenUtils.isVideoFile(ext);
        return (isImage && !UpmPermissions.isPictureAllowedLegacy())
                || (!isImage && !UpmPermissions.isFileAllowed());
    }

    /**
     * Posts the finish 50 ms later on the calling thread's Looper instead of finishing inside the
     * current call, and skips it if the Activity is already finishing.
     */
    private void finishDelayed() {
        Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        };
        handler.postDelayed(runnable, 50);
    }

    /**
     * Returns false for a null or empty list. Otherwise only Uri entries are checked: one Uri
     * whose resolved path is non-empty and does not end in png, jpg or gif fails the whole list,
     * for example images plus one .pdf. Unresolvable Uris and ShareImageBean entries pass.
     */
    private boolean isSupportedFileFormat() {
        boolean ret = false;
        if (shareObjects != null && !shareObjects.isEmpty()) {
            ret = true;
            for (int i = 0; i < shareObjects.size(); i++) {
                Object obj = shareObjects.get(i);
                if (obj instanceof Uri) {
                    Uri uri = (Uri) obj;
                    String path = UriUtils.getFilePath(context, uri, CommonConstants2.imageDir);
                    if (!TextUtils.isEmpty(path) && !path.toLowerCase().endsWith("png") && !path.toLowerCase().endsWith("jpg") && !path.toLowerCase().endsWith("gif")) {
                        ret = false;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void addGroup(Group group, int orgId) {
        // Null groups are ignored. Without sendPending, messages are built for this group and a
        // ForwardDialog opens for confirmation, carrying the original Intent's toChat flag. With
        // sendPending, ShareForwarder sends at once and reports back through this object's
        // ShareCallback.
        if (group == null) return;
        if (!sendPending) {
            if (shareObjects != null && shareObjects.size() > 0) {
                List<SendMessageItem> messageItems = ChatMessageHelper.buildSendItems(shareObjects, group.groupId);
                Intent shareIntent = new Intent();
                shareIntent.putExtra("BundleShareManyMsgAlone", (Serializable) messageItems);
                shareIntent.putExtra("toChat", intent.getBooleanExtra("toChat", false));
                List<ForwardTarget> targets = new ArrayList<>();
                // A fake group stands for one person: each message is readdressed from groupId to
                // toUserId, and the target becomes a PersonDetail built from the group's id, name
                // and header URL.
                if (group.isFake) {
                    for (SendMessageItem item : messageItems) {
                        item.groupId = null;
                        item.toUserId = group.groupId;
                    }
                    PersonDetail person = new PersonDetail();
                    person.id = group.groupId;
                    person.name = group.groupName;
                    person.photoUrl = group.headerUrl;
                    targets.add(person);
                } else {
                    targets.add(group);
                }
                ForwardDialog dialog = ForwardDialogFactory.createFromIntentSimple(activity, targets, shareIntent, orgId);
                // Kept so that handleIntent can pass later share intents to the open dialog.
                dialogRef = new WeakReference<>(dialog);
            }
        } else {
            boolean isToChat = intent.getBooleanExtra("toChat", false);
            ShareForwarder.shareFiles(activity, shareObjects, group, isToChat, orgId, this);
        }
    }

    @Override
    public void setDialogRef(WeakReference<ForwardDialog> dialogRef) {
        this.dialogRef = dialogRef;
    }

    @Override
    public WeakReference<ForwardDialog> getDialogRef() {
        return dialogRef;
    }

    @Override
    public void onRequestId(String requestId) {
        this.selectedGroupId = requestId;
    }

    @Override
    public String getRequestId() {
        return selectedGroupId;
    }
}
