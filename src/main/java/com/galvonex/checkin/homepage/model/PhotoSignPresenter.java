/*
 * Sends photo check-ins to the server, stores the outcome locally and reports it to one listener.
 * In the asynchronous path, an enqueued request parses the server reply into the shared signResult
 * field, turns it into a PictureSignBean and passes that through relayListener. relayListener
 * saves a local record on success before forwarding to the outer listener. A separate blocking
 * path first uploads local photo files, then submits the check-in with the returned file ids and
 * returns only a boolean. The offline path stores a pending record and reports it as an offline
 * error, so signResult always holds whichever response was parsed last.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.checkin.event.SignEvent;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.request.DAttendSignPhotoRequest;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.checkin.utils.SignLogUtils;
import com.galvonex.checkin.utils.SignType;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 拍照签到
 */
public class PhotoSignPresenter extends DailyAttendModelHolder {
    // 签到结果
    private DAttendNetWrapBean signResult;

    /**
     * Each asynchronous response ends in one of these callbacks: success, error (which also covers
     * network, parse and offline outcomes) or an expired photo session.
     */
    public interface PhotoSignListener {
        void onSignSuccess(PictureSignBean bean);

        void onSignError(int code, String errorText, PictureSignBean bean);

        void onPhotoSessionExpired();
    }

    /**
     * Returns the reply parsed most recently by either request path, so it can be stale or null.
     */
    DAttendNetWrapBean getSignResult() {
        return signResult;
    }

    PhotoSignPresenter(Context context) {
        super(context);
    }

    /**
     * May stay null, in which case every relayed callback is dropped without effect.
     */
    private PhotoSignListener listener;
    /**
     * relayListener sits between dispatchSignResult and the outer listener so that a successful
     * check-in is written to the local database before the UI hears about it.
     */
    private PhotoSignListener relayListener = new PhotoSignListener() {
        @Override
        public void onSignSuccess(PictureSignBean bean) {
            // saveSignRecord reads the shared signResult, which parseSignResponse has just set, so
            // the saved record matches this very response.
            saveSignRecord();
            if (listener != null) {
                listener.onSignSuccess(bean);
            }
        }

        @Override
        public void onSignError(int code, String errorText, PictureSignBean bean) {
            if (listener != null) {
                listener.onSignError(code, errorText, bean);
            }
        }

        @Override
        public void onPhotoSessionExpired() {
            if (listener != null) {
                listener.onPhotoSessionExpired();
            }
        }
    };

    void setListener(PhotoSignListener listener) {
        this.listener = listener;
    }

    // 照片签到
    void signOutWithPhoto(String configId, String photoIds, int clockInType, String feature, String featureDetail, long timestamp) {
        // 拍照签到
        doPhotoSignOut(configId, photoIds, clockInType, feature, featureDetail, timestamp);
    }

    // 拍照签到
    private void doPhotoSignOut(String configId, String photoIds, final int clockInType, String feature, String featureDetail, long timestamp) {
        // Logs the request inputs before sending; gps, wifi and similar slots are null because
        // this path does not send them.
        Logger2.writeToChannel("yzj_attend", SignLogUtils.buildSignLog(SignType.sign_out, null, null, configId, null, null, featureDetail, null, null, photoIds, feature, timestamp, clockInType, null, null, null));
        DAttendSignPhotoRequest request = new DAttendSignPhotoRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                JSONObject response = (JSONObject) result;
                parseSignResponse(response);
            }

            // Reports true once the holder's Context is finished.
            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isContextFinished(getContext());
            }

            protected void parseSignResponse(JSONObject response) {
                Logger2.writeToChannel("checkin", "签到 拍照签到成功");
                try {
                    // Overwrites the shared field that saveSignRecord and getSignResult read
                    // later.
                    signResult = GsonProvider.getGson().fromJson(response.toString(), DAttendNetWrapBean.class);
                } catch (JsonSyntaxException e) {
                    Logger2.writeToChannel("checkin", "签到 解析拍照失败");
                    // An unparseable reply is handled like a network failure: a random record id,
                    // error code 0, no text, and signOffline set to true.
                    dispatchSignResult(false, ResourceUtils.getUUID(), 0, null, null, photoIds, null, feature, clockInType, timestamp, true, null, null);
                    return;
                }
                // Error code -2 goes only to onPhotoSessionExpired: no result is dispatched and no
                // record is saved, so the listener must handle the retry or re-login itself.
                if (signResult != null && !signResult.isSuccess() && signResult.getErrorCode() == -2) {
                    // Error code -2 goes only to onPhotoSessionExpired: no result is dispatched
                    // and no record is saved, so the listener must handle the retry or re-login
                    // itself.
                    relayListener.onPhotoSessionExpired();
                    return;
                }
                // pointId and recordId stay null when the reply has no data section; pointId is
                // only attached to the bean on success anyway.
                String pointId = null;
                String mRecordId = null;
                if (signResult != null) {
                    if (signResult.getData() != null) {
                        pointId = signResult.getData().getPointId();
                        mRecordId = signResult.getData().getRecordId();
                    }
                }

                int errCode = 0;
                String errorText = null;
                // A null parse result counts as failure; the helper methods then give code 0 and
                // null text.
                boolean isSuccess = (signResult != null && signResult.isSuccess());
                if (!isSuccess) {
                    errCode = errorCodeOf(signResult);
                    errorText = errorTextOf(signResult);
                }

                // On success the server's record id is kept; on failure a fresh UUID is used. For
                // example, a reply with errorCode 5 gives onSignError(5, its error text, bean)
                // with a random id and signOffline false, unlike the offline-style failures above.
                dispatchSignResult(isSuccess, isSuccess ? mRecordId : ResourceUtils.getUUID(), errCode, errorText, pointId, photoIds, null, feature, clockInType, timestamp, false, null, null);
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger2.writeToChannel("checkin", "签到 拍照签到失败");
                // A transport failure gives the same bean shape as a parse failure, with
                // signOffline true.
                dispatchSignResult(false, ResourceUtils.getUUID(), 0, null, null, photoIds, null, feature, clockInType, timestamp, true, null, null);
            }
        });
        // The gps and wifi slots are sent as empty strings here, while configId is passed through,
        // unlike submitPhotoSign.
        request.setParams(configId, photoIds, "", "", clockInType, feature, featureDetail, timestamp);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Null-safe: a missing reply gives code 0.
     */
    private int errorCodeOf(DAttendNetWrapBean signResult) {
        return signResult == null ? 0 : signResult.getErrorCode();
    }

    /**
     * Null-safe: a missing reply gives null text.
     */
    private String errorTextOf(DAttendNetWrapBean signResult) {
        return signResult == null ? null : signResult.getError();
    }

    // 保存离线签到数据库记录
    void saveOfflineSign(final String recordId, final String photoIds,
                         ArrayList<StatusAttachment> attachments, final String feature, final int clockInType,
                         final long timestamp, final String configId, final String xtoken) {
        // 先保存离线签到记录
        final DASignOfflineData data = new DASignOfflineData();
        // attachment must be set before attachmentToJson runs, because that call serializes this
        // field.
        data.attachment = attachments;
        data.clockInType = clockInType;
        // remark and feature both receive the same feature text.
        data.remark = feature;
        data.feature = feature;
        data.time = timestamp;
        data.configId = configId;
        data.photoIds = photoIds;
        data.attachmentToJson();
        data.configId = configId;
        data.xtoken = xtoken;
        data.recordId = recordId;
        // The record is persisted and SignEvent(101) is posted before the listener is told, so any
        // observer reloading sign data sees the new offline entry.
        getPersistenceModel().saveOfflineSign(data);
        EventBus.getDefault().post(new SignEvent(101));

        // An offline save always reports as an error with signOffline true, so relayListener never
        // calls saveSignRecord for it.
        dispatchSignResult(false, recordId, 0, null, null, photoIds, attachments, feature, clockInType, timestamp, true, configId, xtoken);
    }

    //分发结果
    private void dispatchSignResult(boolean success,
                                    String recordId,
                                    int errCode,
                                    String errorText,
                                    String pointId,
                                    String photoIds,
                                    ArrayList<StatusAttachment> attachments,
                                    String feature,
                                    int clockInType,
                                    long timestamp,
                                    boolean signOffline,
                                    String configId,
                                    String xtoken) {
        final PictureSignBean bean = new PictureSignBean(attachments);
        // The bean carries a remapped type: 1 becomes 5 and 2 becomes 6; any other value, such as
        // 3, is copied unchanged.
        if (clockInType == 1) {
            clockInType = 5;
        } else if (clockInType == 2) {
            clockInType = 6;
        }
        bean.setType(clockInType);
        bean.setFeature(feature);
        bean.setSignOffline(signOffline);
        bean.setRecordId(recordId);
        bean.setTime(timestamp);
        bean.setPhotoIds(photoIds);
        bean.setToken(xtoken);
        bean.setConfigId(configId);
        // The point id is attached only on success; a failed bean keeps its error data in the
        // callback arguments.
        if (success) {
            bean.setPointId(pointId);
            relayListener.onSignSuccess(bean);
            return;
        }
        relayListener.onSignError(errCode, errorText, bean);
    }

    // 上传本地照片后提交签到
    boolean signWithAttachments(final int clockInType, final String feature, final long timestamp,
                                final String gps, final String wifi, final String featureDetail,
                                String photoLocalPaths, List<StatusAttachment> statusAttachments) {
        // Blocks on network calls; true means the sign request succeeded or that there was no
        // photo to send.
        return uploadAndSign(clockInType, feature, timestamp, gps, wifi, featureDetail, photoLocalPaths, statusAttachments);
    }

    private boolean uploadAndSign(int clockInType, String feature, long timestamp, String gps, String wifi, String featureDetail, String photoLocalPaths, List<StatusAttachment> statusAttachments) {
        SendShareLocalFileRequest localFileRequest = new SendShareLocalFileRequest(null);
        localFileRequest.setBizType("attendance");
        ArrayList<String> localImageLists = new ArrayList<>();
        ArrayList<String> remoteImageLists = new ArrayList<>();
        boolean success = false;
        // A non-null attachment list takes precedence, and photoLocalPaths is ignored even if the
        // list is empty; an empty list leads to the no-photo branch and a result of true.
        if (statusAttachments != null) {
            for (StatusAttachment statusAttachment : statusAttachments) {
                // The thumbnail URL is treated as a file path; a missing file is replaced by a
                // placeholder so that each attachment still contributes one upload.
                File localFile = new File(statusAttachment.getThumbUrl());
                //本地缩略图不存在时改用替代路径
                if (localFile.exists()) {
                    localImageLists.add(statusAttachment.getThumbUrl());
                } else {
                    localImageLists.add(PhotoPathUtils.getPlaceholderImagePath());
                }
            }
        } else if (!TextUtils.isEmpty(photoLocalPaths)) {
            // Comma-separated entries are split by location: a path containing the external
            // storage root is uploaded, and anything else is passed on as it is. With root
            // /sdcard, "/sdcard/a.jpg,abc" uploads a.jpg and keeps "abc" unchanged.
            String[] photoPaths = photoLocalPaths.split(",");
            for (String photoUrl : photoPaths) {//过滤图片字符串
                if (photoUrl.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    localImageLists.add(photoUrl);
                } else {
                    remoteImageLists.add(photoUrl);
                }
            }
        }

        // There are three cases: upload then sign, sign with only remote entries, or no photos at
        // all.
        if (localImageLists.size() > 0 || remoteImageLists.size() > 0) {
            if (localImageLists.size() > 0) {//存在需要上传图片,先上传
                localFileRequest.setFilePaths(localImageLists);
                Response response;
                try {
                    response = NetManager.getInstance().executeSync(localFileRequest);
                    // An empty or missing upload result aborts with false before any sign request
                    // is made.
                    List<KdFileInfo> kdFileList = (List<KdFileInfo>) response.getResult();
                    if (kdFileList == null || kdFileList.isEmpty()) {
                        Logger2.writeToChannel("checkin", "拍照签到 拍照离线签到 失败");
                        return false;
                    }
                    String zhijiaPhotoPath = PathUtils.getPhotoDir();
                    StringBuilder fileId = new StringBuilder();
                    if (kdFileList != null && kdFileList.size() > 0) {
                        // Only non-empty file ids are joined, each followed by a comma. Ids f1 and
                        // f2 plus remote r9 give "f1,f2,r9,", trailing comma included.
                        for (KdFileInfo kdFileInfo : kdFileList) {
                            String id = kdFileInfo.getFileId();
                            if (!TextUtils.isEmpty(id)) {
                                fileId.append(id).append(",");
                                String fileName = kdFileInfo.getFileName();
                                if (!TextUtils.isEmpty(fileName)) {
                                    // The uploaded file name is matched back to an attachment so
                                    // that its original local file can be handed to the two file
                                    // utilities.
                                    String originUrl = findOriginalUrl(fileName, statusAttachments, zhijiaPhotoPath);
                                    if (!TextUtils.isEmpty(originUrl)) {
                                        CheckinFileUtils.handleUploadedPhoto(originUrl);
                                        FileUtils4.handleUploadedFile(originUrl);
                                    }
                                }
                            }
                        }
                    }

                    if (remoteImageLists.size() > 0) {//远程图片直接追加路径
                        for (String url : remoteImageLists) {
                            fileId.append(url).append(",");
                        }
                    }

                    //签到
                    success = submitPhotoSign(clockInType, feature, timestamp, gps, wifi, featureDetail, fileId.toString());
                } catch (Exception e) {
                    Logger2.writeToChannel("checkin", "拍照签到 拍照离线签到 失败");
                }
            } else {//直接签到
                // No uploads are needed here: the remote entries are joined the same way, with a
                // trailing comma.
                StringBuilder builder = new StringBuilder();
                if (remoteImageLists.size() > 0) {
                    for (String url : remoteImageLists) {
                        builder.append(url).append(",");
                    }
                }
                success = submitPhotoSign(clockInType, feature, timestamp, gps, wifi, featureDetail, builder.toString());
            }
        } else {//不存在图片签到
            // With nothing to send, no request is made and the method reports success.
            success = true;
        }

        return success;
    }

    /**
     * The first parameter holds an uploaded file name. The method returns the first attachment's
     * original URL whose thumbnail path contains that name and whose original URL lies under the
     * photo directory; otherwise it returns null, including when the directory path is empty.
     */
    private String findOriginalUrl(String originUrl, List<StatusAttachment> statusAttachments, String zhijiaPhotoPath) {
        if (!ResourceUtils.isCollectionEmpty(statusAttachments)) {
            for (StatusAttachment statusAttachment : statusAttachments) {
                String originalUrl = statusAttachment.getOriginalUrl();
                String thumbUrl = statusAttachment.getThumbUrl();
                if (!TextUtils.isEmpty(originalUrl) && !TextUtils.isEmpty(thumbUrl) && (thumbUrl.contains(originUrl))
                        && (!TextUtils.isEmpty(zhijiaPhotoPath) && originalUrl.startsWith(zhijiaPhotoPath))) {
                    return originalUrl;
                }
            }
        }
        return null;
    }

    //提交拍照签到
    private boolean submitPhotoSign(int clockInType, String feature, long timestamp, String gps, String wifi, String featureDetail, String fileId1) {
        // Unlike the asynchronous path, this log and request carry gps and wifi but no configId.
        Logger2.writeToChannel("yzj_attend", SignLogUtils.buildSignLog(SignType.sign_out, null, null, null, null, null, featureDetail, null, null, fileId1, feature, timestamp, clockInType, gps, wifi, null));
        // No callback is given because executeSync hands the response back directly.
        DAttendSignPhotoRequest signRequest = new DAttendSignPhotoRequest(null);
        signRequest.setParams(null, fileId1, gps, wifi, clockInType, feature, featureDetail, timestamp);
        boolean isSuccess = false;
        try {
            Response response = NetManager.getInstance().executeSync(signRequest);
            // Overwrites the shared signResult; a non-JSON result or bad JSON throws and is caught
            // below.
            signResult = GsonProvider.getGson().fromJson(((JSONObject) response.getResult()).toString(), DAttendNetWrapBean.class);
            // True only when a reply was parsed and marked successful.
            if (signResult != null && signResult.isSuccess()) {
                Logger2.writeToChannel("checkin", "拍照签到 拍照离线签到 成功");
                isSuccess = true;
            }
        } catch (Exception e) {
            Logger2.writeToChannel("checkin", "拍照签到 拍照离线签到 失败");
        }
        return isSuccess;
    }

    /**
     * Copies the server's returned data, not the request inputs, into the local sign table; it
     * does nothing when there is no reply or no data section.
     */
    private void saveSignRecord() {
        if (signResult == null) {
            return;
        }
        if (signResult.getData() == null) {
            return;
        }
        DASignData signData = new DASignData();
        signData.photoIds = signResult.getData().getPhotoIds();
        signData.clockInType = signResult.getData().getClockInType();
        signData.time = signResult.getData().getTime();
        signData.feature = signResult.getData().getFeature();
        signData.featureDetail = signResult.getData().getFeatureDetail();
        signData.recordId = signResult.getData().getRecordId();
        signData.pointIndex = signResult.getData().getPointIndex();
        signData.pointId = signResult.getData().getPointId();
        signData.pointType = signResult.getData().getPointType();
        getPersistenceModel().saveSign(signData);
        // Posts the same SignEvent(101) as the offline save, so observers refresh after either
        // kind of record.
        EventBus.getDefault().post(new SignEvent(101));
    }
}
