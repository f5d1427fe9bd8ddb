/*
 * Decides whether a file may be opened and sends it to one of two preview screens. openPreview
 * checks the activity, the connection and the permission for the file's kind (apk or not), then
 * runs FileValidityChecker, except for "fromjs" callers, who skip it. Apk files open
 * FilePreviewActivity at once, with an owner taken from the local caches. Other files first fetch
 * a FileDetail over the network, by fileId or else by tpFileId, and open WebFilePreviewActivity
 * only when a non-empty previewURL comes back. All members are static and keep no state; results
 * come back through the two callback interfaces.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.alnedex.im.R;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.request.FileDetailRequest;
import com.galvonex.request.GenKdFileRequest;
import com.galvonex.upm.UpmPermissions;

import java.util.List;

/**
 * 统一管理文件预览相关的逻辑
 */
public class FilePreviewDelegate {
    /**
     * Gets the raw detail result: succ is false on a network failure or a missing detail, and
     * detail is then null.
     */
    public interface FileDetailCallback {
        void onGetDetail(boolean succ, FileDetail detail);
    }

    /**
     * Gets the detail only when its previewURL is non-empty; in every other case it gets null.
     */
    public interface PreviewUrlCallback {
        void onGetFilePreviewUrl(FileDetail detail);
    }

    /**
     * The match ignores case, so "APK" and "Apk" both count; a null or empty extension returns
     * false.
     */
    private static boolean isApkExt(String fileExt) {
        if(!TextUtils.isEmpty(fileExt)){
            return TextUtils.equals(fileExt.toLowerCase(), "apk");
        }
        return false;
    }

    /**
     * kdFileInfo must not be null, because getFileExt is called on it without a check.
     */
    public static boolean isApk(KdFileInfo kdFileInfo) {
        return isApkExt(kdFileInfo.getFileExt());
    }

    /**
     * A null file falls back to the general file permission, as does every non-apk file; apk files
     * need the separate apk permission instead.
     */
    public static boolean hasFilePermission(KdFileInfo kdFileInfo) {
        if(kdFileInfo == null){
            return UpmPermissions.isFileAllowedLegacy();
        }
        return (isApk(kdFileInfo) && UpmPermissions.isApkAllowed())
                || (!isApk(kdFileInfo) && UpmPermissions.isFileAllowedLegacy());
    }

    /**
     * Same rule as hasFilePermission but keyed on a name; a name without a dot gives lastIndexOf
     * -1, so the whole name becomes the extension, e.g. "apk" counts as an apk and "readme" does
     * not.
     */
    public static boolean hasFilePermissionByName(String fileName) {
        if(TextUtils.isEmpty(fileName)){
            return UpmPermissions.isFileAllowedLegacy();
        }
        // The lowercased text after the last dot is passed as the extension.
        String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        return (isApkExt(fileExt) && UpmPermissions.isApkAllowed())
                || (!isApkExt(fileExt) && UpmPermissions.isFileAllowedLegacy());
    }

    public static void preview(Activity activity, KdFileInfo kdFileInfo) {
        openPreview(activity, null, kdFileInfo, null, null, false,
                false, null);
    }

    public static void openPreview(Activity activity, PersonDetail person, KdFileInfo kdFileInfo,
                                   String fromWhere, String sourceName, boolean pptshare, boolean startFlowVideo,
                                   Integer requestCode) {
        // Checked before any toast or request, so a closing activity never starts a preview.
        if (kdFileInfo == null || activity == null || activity.isFinishing()) {
            Logger2.debug("FilePreviewDelegate", "invalid file lookup status.");
            return;
        }

        // When offline the caller gets only a toast; no request is queued and no screen opens.
        if (!ConnectivityUtils.isConnected()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.ext_495);
            return;
        }
        if(isApk(kdFileInfo)){// 针对 apk 的处理
            // A refused apk shows the no-download message, while a refused ordinary file shows the
            // no-read message.
            if(!UpmPermissions.isApkAllowed()){
                SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_download_perm);
                return;
            }

            // "fromjs" callers open at once; all others open only if the checker runs the action
            // passed to it.
            if ("fromjs".equals(fromWhere)) {
                openPreviewWithDetail(person, kdFileInfo, activity, fromWhere, sourceName, pptshare,
                        startFlowVideo, requestCode);
            } else {
                final KdFileInfo fileInfo = kdFileInfo;
                // The check data pairs the file id with the parsed upload date; the lambda carries
                // every open argument through to the later call.
                FileValidityChecker.check(ValidCheckData.make(
                        kdFileInfo.getFileId(), ResourceUtils.parseDate(kdFileInfo.getUploadDate())),
                        () -> openPreviewAfterCheck(person, fileInfo, activity, fromWhere, sourceName,
                                pptshare, startFlowVideo, requestCode)
                );
            }
        }else {
            if (!UpmPermissions.isFileAllowedLegacy()) {
                SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
                return;
            }

            if ("fromjs".equals(fromWhere)) {
                previewWithDetail(activity, person, kdFileInfo);
            } else {
                final KdFileInfo fileinfo = kdFileInfo;
                FileValidityChecker.check(ValidCheckData.make(kdFileInfo.getFileId(), ResourceUtils.parseDate(kdFileInfo.getUploadDate())),
                        () -> previewAfterCheck(activity, person, fileinfo));
            }
        }
    }

    /**
     * Thin target for the checker's callback, used on the apk path.
     */
    private static void openPreviewAfterCheck(PersonDetail person, KdFileInfo kdFileInfo,
                                              Activity activity, String fromWhere, String sourceName,
                                              boolean pptshare, boolean startFlowVideo, Integer requestCode) {
        FilePreviewDelegate.openPreviewWithDetail(person, kdFileInfo, activity, fromWhere, sourceName,
                pptshare, startFlowVideo, requestCode);
    }

    /**
     * Thin target for the checker's callback, used on the non-apk path.
     */
    private static void previewAfterCheck(Activity activity, PersonDetail person, KdFileInfo kdFileInfo){
        previewWithDetail(activity, person, kdFileInfo);
    }

    /**
     * The apk path makes no network request: the owner is resolved locally and the native preview
     * screen starts right away.
     */
    private static void openPreviewWithDetail(PersonDetail person, KdFileInfo kdFileInfo,
                                              Activity activity, String fromWhere, String sourceName,
                                              boolean pptshare, boolean startFlowVideo, Integer requestCode) {
        PersonDetail p = resolveOwner(person, kdFileInfo);
        startPreviewActivity(activity, kdFileInfo, p, fromWhere, sourceName,
                pptshare, startFlowVideo, requestCode);
    }

    /**
     * Does no connectivity, permission or validity check itself; it resolves the owner and waits
     * for the preview URL before opening anything.
     */
    public static void previewWithDetail(Activity activity, PersonDetail person, KdFileInfo kdFileInfo) {
        PersonDetail p = resolveOwner(person, kdFileInfo);
        fetchPreviewUrl(p, kdFileInfo, (fileDetail) -> showPreview(kdFileInfo, activity, fileDetail));
    }

    private static void showPreview(KdFileInfo kdFileInfo, Activity activity, FileDetail fileDetail) {
        // A failed request, a file with neither id, or an empty URL all arrive here as a null or
        // empty URL and end in the "no preview support" toast.
        if (fileDetail == null || TextUtils.isEmpty(fileDetail.previewURL)) {
            SafeToast.showShortToast(activity, R.string.fm_file_no_support_preview);
            return;
        }
        // The fetched detail is written into kdFileInfo, so the web screen gets it through the
        // file object it is started with.
        kdFileInfo.updateFileDetail(fileDetail);
        WebFilePreviewActivity.start(activity, kdFileInfo);
    }

    /**
     * A given person wins; otherwise the owner is looked up by ownerId in PersonCache for external
     * groups or in Cache for others, and the result can still be null on a cache miss.
     */
    private static PersonDetail resolveOwner(PersonDetail person, KdFileInfo kdFileInfo){
        if (null == person) {
            boolean isExternalGroup = FileLinkUtils.isExtGroup(kdFileInfo.getGroupId());
            if (isExternalGroup) {
                person = PersonCache.getInstance().getByWbUserId(kdFileInfo.getOwnerId(), true);
            } else {
                person = Cache.getPersonByUserId(kdFileInfo.getOwnerId());
            }
        }
        return person;
    }

    /**
     * fileId takes priority over tpFileId; with neither set, the callback gets null at once,
     * without any request.
     */
    private static void fetchPreviewUrl(PersonDetail person, KdFileInfo kdFileInfo, PreviewUrlCallback callback) {
        String fileId = kdFileInfo.getFileId();
        String tpFileId = kdFileInfo.getTpFileId();
        if (!StringUtils2.isEmpty(fileId)) {
            requestFileDetail(person, kdFileInfo, (succ, detail) -> notifyPreviewUrl(callback, succ, detail));
        } else if (!StringUtils2.isEmpty(tpFileId)) {// 通过 tpFileId 获取文件预览
            requestGenFileDetail(kdFileInfo, (succ, detail) -> deliverPreviewUrl(callback, succ, detail));
        } else {
            if (callback != null) {
                callback.onGetFilePreviewUrl(null);
            }
        }
    }

    /**
     * Filters the fileId lookup: only a successful result with a non-empty previewURL is passed
     * on.
     */
    private static void notifyPreviewUrl(PreviewUrlCallback callback, boolean succ, FileDetail detail) {
        if (callback == null) {
            return;
        }
        if (succ && detail != null && !TextUtils.isEmpty(detail.previewURL)) {
            callback.onGetFilePreviewUrl(detail);
        } else {
            callback.onGetFilePreviewUrl(null);
        }
    }

    /**
     * Filters the tpFileId lookup by the same rule as notifyPreviewUrl.
     */
    private static void deliverPreviewUrl(PreviewUrlCallback callback, boolean succ, FileDetail detail) {
        if (callback == null) {
            return;
        }
        if (succ && detail != null && !TextUtils.isEmpty(detail.previewURL)) {
            callback.onGetFilePreviewUrl(detail);
        } else {
            callback.onGetFilePreviewUrl(null);
        }
    }

    /**
     * The request's flag is true only for a known external person; with a null person it is false.
     */
    private static void requestFileDetail(PersonDetail person, KdFileInfo kdFile, FileDetailCallback callback) {
        FileDetailRequest request = new FileDetailRequest(new Response.ResponseCallback<FileDetail>() {
            @Override
            protected void onSuccess(FileDetail data) {
                handleDetail(data);
            }

            protected void handleDetail(FileDetail fileDetail){
                if(callback == null){
                    return;
                }
                // A successful response with a null body is reported as a failure.
                if (fileDetail != null) {
                    callback.onGetDetail(true, fileDetail);
                } else {
                    callback.onGetDetail(false, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onGetDetail(false, null);
                }
            }
        }, (person != null && person.isExtPerson()));
        // Parameters in order: network id, the owner's id (the person's wbUserId when a person is
        // known, else the file's ownerId), group id, message id, file id and 0.
        request.addParameter(AccountHelper.getNetworkId(), person != null ? person.wbUserId : kdFile.getOwnerId(), kdFile
                .getGroupId(), kdFile.getMsgId(), kdFile.getFileId(), 0);
        // The result arrives later through the anonymous callback, not in this call.
        NetManager.getInstance().enqueue(request);
    }

    private static void requestGenFileDetail(KdFileInfo info, FileDetailCallback callback) {
        GenKdFileRequest request = new GenKdFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {

            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                if(callback == null){
                    return;
                }
                // Only the first list entry is used; an empty list, or a first entry without a
                // detail, is reported as a failure.
                if (!ResourceUtils.isCollectionEmpty(result) && result.get(0).getFileDetail()!= null) {
                    callback.onGetDetail(true, result.get(0).getFileDetail());
                }else {
                    callback.onGetDetail(false, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if(callback != null){
                    callback.onGetDetail(false, null);
                }
            }
        }, true);

        // The request is built from the whole file info rather than from single ids.
        request.addFileInfo(info);
        NetManager.getInstance().enqueue(request);
    }

    private static void startPreviewActivity(Activity activity, KdFileInfo kdFile, PersonDetail person,
                                             String fromWhere, String sourceName, boolean pptshare,
                                             boolean startFlowVideo, Integer requestCode) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", kdFile);
        // startFlowVideo travels under the "startDownload" key.
        intent.putExtra("startDownload", startFlowVideo);
        // Empty fromWhere and sourceName are left out instead of being stored as empty strings.
        if (!TextUtils.isEmpty(fromWhere)) {
            intent.putExtra("fromwherekey", fromWhere);
        }
        intent.putExtra("pptShare", pptshare);
        if (!TextUtils.isEmpty(sourceName)) {
            intent.putExtra("extra_source_name", sourceName);
        }

        // Repeats resolveOwner's lookup for a null person; coming from openPreviewWithDetail it
        // matters only when that lookup missed, and it may then put null again.
        if (null != person) {
            intent.putExtra("filefromdetail", person);
        } else {
            boolean isExternalGroup = FileLinkUtils.isExtGroup(kdFile.getGroupId());
            if (isExternalGroup) {
                intent.putExtra("filefromdetail", PersonCache.getInstance().getByWbUserId(kdFile.getOwnerId(), true));
            } else {
                intent.putExtra("filefromdetail", Cache.getPersonByUserId(kdFile.getOwnerId()));
            }
        }

        // A null requestCode means no result is expected; otherwise the caller's onActivityResult
        // receives the result under that code.
        if (requestCode == null)
            activity.startActivity(intent);
        else
            activity.startActivityForResult(intent, requestCode);
    }
}
