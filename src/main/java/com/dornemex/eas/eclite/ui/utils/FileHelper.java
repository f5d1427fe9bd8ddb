/*
 * Helpers that act on a KdFileInfo from UI code: opening the file list screen, opening an app
 * through AppOpenHelper, passing the file as a message to FavoriteHelper.collectMessage, and
 * saving it to the cloud disk. sendFileMessage turns the file into a RecMessageItem of type 8 with
 * a JSON parameter block. Both cloud-disk methods build the same CloudDiskRequest and run it
 * through NetClient via AsyncTaskHelper. One reports the outcome with toasts and the other through
 * a FileSaveCallback.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.message.openserver.CloudDiskRequest;
import com.dornemex.eas.eclite.message.openserver.CloudDiskResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.fetch.FavoriteHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FileHelper {

    /**
     * Starts MyFileListActivity with selectFileMode false and titleName as an extra. No
     * FLAG_ACTIVITY_NEW_TASK is set, so pass an Activity context.
     */
    public static void openFileList(Context context, String titleName) {
        Intent requestIntent = new Intent(context, MyFileListActivity.class);
        requestIntent.putExtra("titleName", titleName);
        requestIntent.putExtra("selectFileMode", false);
        context.startActivity(requestIntent);
    }

    public static void trackFileAction(Activity act) {
        // Delegates entirely to AppOpenHelper.openApp with a fixed app id and the int 1.
        AppOpenHelper.openApp(act, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586", 1);
    }

    /**
     * The content string is the file-content prefix, a colon and the file name. In the JSON,
     * isEncrypted and size are stored as strings while ftype stays an int.
     */
    public static void sendFileMessage(Context ctx, KdFileInfo kfi) {
        RecMessageItem recMessageItem = new RecMessageItem();
        recMessageItem.msgId = kfi.getMsgId();
        recMessageItem.msgType = 8;
        recMessageItem.content = MsgContentConstants.FILE_NORMAL_CONTENT + ":" + kfi.getFileName();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isEncrypted", "" + kfi.isEncrypted());
            jsonObject.put("file_id", kfi.getFileId());
            jsonObject.put("name", kfi.getFileName());
            jsonObject.put("uploadDate", kfi.getUploadDate());
            jsonObject.put("ext", kfi.getFileExt());
            jsonObject.put("size", "" + kfi.getFileLength());
            // ftype is 1 for image extensions, 3 for "mp4" and 0 otherwise; the image check runs
            // first and the mp4 test is case-sensitive.
            if (ImageUitls.isImageExt(kfi.getFileExt()))
                jsonObject.put("ftype", 1);
            else if (TextUtils.equals("mp4", kfi.getFileExt()))
                jsonObject.put("ftype", 3);
            else
                jsonObject.put("ftype", 0);

            recMessageItem.paramJson = jsonObject.toString();

            // Any exception from building the JSON or from collectMessage is caught and shown as a
            // failure toast; a successful outcome is reported only by collectMessage itself.
            FavoriteHelper.collectMessage(ctx, recMessageItem, kfi.getOwnerId(), kfi.getOwnerName(), null);
        } catch (Exception e) {
            SafeToast.showShortToast(ctx, ResourceUtils.getString(R.string.file_collection_failed));
        }
    }

    /**
     * Result listener for saveToCloudDiskWithCallback: onSuccess gets the async result cast to
     * String, and onFail gets a code and message from either the response or the exception.
     */
    public interface FileSaveCallback {
        void onSuccess(String result);

        void onFail(int code, String error);
    }


    public static void saveToCloudDisk(final KdFileInfo kfi) {

        // A JSONException from the setters is only printed, and the request still runs with
        // whatever fields were set.
        CloudDiskRequest requestBase = new CloudDiskRequest("/docrest/doc/user/saveCloudDisk");
        try {
            requestBase.setFileId(kfi.getFileId());
            requestBase.setOrigin("kingdeecloud");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The file id is the task parameter. run performs the network call and fills response,
        // which success reads afterwards; each call gets its own response because the callback
        // object is new.
        AsyncTaskHelper.runAsync(kfi.getFileId(), new AsyncTaskHelper.AsyncCallback() {
            private CloudDiskResponse response = new CloudDiskResponse();

            @Override
            public void run(Object param) throws AbsException {
                NetClient.execute(requestBase, response);
            }

            @Override
            public void success(Object result) {
                // A call that completes can still carry a server-side failure, so isOk chooses the
                // toast; the app context is used because no Activity is held.
                if (response.isOk()) {
                    SafeToast.showShortToast(ResourceUtils.getAppContext(), ResourceUtils.getString(R.string.toast_83));
                } else {
                    SafeToast.showShortToast(ResourceUtils.getAppContext(), ResourceUtils.getString(R.string.toast_84));
                }
            }

            @Override
            public void fail(Object param, AbsException exception) {
                // A transport failure shows the same toast as a failed response.
                SafeToast.showShortToast(ResourceUtils.getAppContext(), ResourceUtils.getString(R.string.toast_84));
            }
        });
    }

    public static void saveToCloudDiskWithCallback(final KdFileInfo kfi, final FileSaveCallback callback) {

        CloudDiskRequest requestBase = new CloudDiskRequest("/docrest/doc/user/saveCloudDisk");
        try {
            requestBase.setFileId(kfi.getFileId());
            requestBase.setOrigin("kingdeecloud");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncTaskHelper.runAsync(kfi.getFileId(), new AsyncTaskHelper.AsyncCallback() {
            private CloudDiskResponse response = new CloudDiskResponse();

            @Override
            public void run(Object param) throws AbsException {
                NetClient.execute(requestBase, response);
            }

            @Override
            public void success(Object result) {
                // With a null callback the save still runs, but nothing is reported.
                if (callback == null)
                    return;
                if (response.isOk()) {
                    // The async result is cast to String, so any other result type would throw
                    // ClassCastException.
                    callback.onSuccess((String) result);
                } else {
                    callback.onFail(response.getErrorCode(), response.getError());

                }
            }

            @Override
            public void fail(Object param, AbsException exception) {
                // A null exception is skipped, so in that case the callback gets neither onSuccess
                // nor onFail.
                if (callback != null && exception != null) {
                    callback.onFail(exception.getErrorCode(), exception.getMessage());
                }
            }
        });
    }

    /**
     * 判断是否为普通文件
     * 普通文件：不是智能文档即是普通文件
     */
    public static boolean isNormalFile(KdFileInfo kdFileInfo) {
        // Null counts as not normal; any other file is normal unless it is a smart doc.
        return kdFileInfo != null && !kdFileInfo.isSmartDoc();
    }
}
