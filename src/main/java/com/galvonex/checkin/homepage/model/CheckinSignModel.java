/*
 * Runs one in-office check-in attempt. Each entry point first stores the attempt's location,
 * Wi-Fi, photo, config and face-token state in fields, optionally uploads local photos, then sends
 * the sign-in request asynchronously. A successful response triggers a bonus fetch; when that
 * returns, the record is saved and reported to either the photo-sign listener or the plain
 * callback. On failure, some error codes are passed straight through, while the others fetch a
 * token, store the attempt in persistence as an offline sign and report it with that token.
 * submitSignIn is a separate blocking path that uses no fields or callbacks and returns only a
 * success flag.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.data.DAttendNetBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.SignEvent;
import com.galvonex.checkin.request.DAttendSignInRequest;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.checkin.utils.SignLogUtils;
import com.galvonex.checkin.utils.SignTokenFetcher;
import com.galvonex.checkin.utils.SignType;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.location.LocationInfo2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.PathUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on the inherited getContext and getPersistenceModel, and receives the result of its own
 * bonus fetch through onBonusResult.
 */
public class CheckinSignModel extends DailyAttendModelHolder implements BonusFetcher.BonusListener {

    /**
     * Outside contract for non-photo attempts; the token and time passed to onSignResult are
     * non-empty only when the attempt was stored as an offline sign.
     */
    public interface SignCallback {
        void onSignResult(int errorCode, String omsgID, double latitude, double longitude, String feature, String ssid, String mBssid, String mPhotoIds, String configId, List<StatusAttachment> attachments, String token, long time);

        void onSignSuccess(DAttendNetWrapBean lastResponse);

        void onSessionExpired();
    }

    /**
     * May be null; every use checks for null first, so an unset callback silently drops results.
     */
    private SignCallback callback;

    // Outcomes of a sign that carried photos go here when it is set, in place of the callback.
    private PhotoSignPresenter.PhotoSignListener photoSignListener;
    /**
     * Set on every attempt by saveSignState; it routes results to photoSignListener only together
     * with a non-null listener, as isPhotoSign checks.
     */
    private boolean photoSign;

    /**
     * Handles the asynchronous upload started by uploadPhotos and, on success, continues the
     * attempt by signing in with the returned file ids.
     */
    public final class PhotoUploadTask extends Response.ResponseCallback<List<KdFileInfo>> {

        /**
         * The list that was uploaded, used to match each uploaded file name back to its local
         * original.
         */
        private List<StatusAttachment> attachments;

        void setAttachments(List<StatusAttachment> attachments) {
            this.attachments = attachments;
        }

        @Override
        protected boolean handledBefore() {
            // With no tag or no context the response is not marked as handled and falls through to
            // onSuccess or onFail.
            if (getRequestTag() == null || CheckinSignModel.this.getContext() == null) {
                Logger2.writeToChannel("checkin", "内勤签到 内勤拍照 上传照片 页面被关闭");
                return false;
            }
            // A mismatched tag means the response belongs to an earlier upload, because
            // uploadPhotos overwrites requestTag each time it starts one.
            boolean handled = ActivityUtils.isContextFinished(CheckinSignModel.this.getContext()) || !((String) getRequestTag()).equalsIgnoreCase(requestTag);
            if (!handled) {
                Logger2.writeToChannel("checkin", "内勤签到 内勤拍照 上传照片 页面被关闭");
            }
            return handled;
        }

        @Override
        protected void onSuccess(List<KdFileInfo> kdFileInfos) {
            Logger2.writeToChannel("checkin", "内勤签到 内勤拍照 上传照片 成功");
            // An empty upload result is reported as error code 0 and no sign-in is sent, so
            // resultCallback takes its token-fetch and offline-save branch unless a face token is
            // set.
            if (!CheckinFileUtils.isNotEmpty(kdFileInfos)) {
                resultCallback.onSignResult(0, ResourceUtils.getUUID(), latitude, longitude, mFeature, ssid, mBssid, mPhotoIds, configId, CheckinSignModel.this.attachments, "", 0);
                return;
            }

            // Joins the file ids with commas, for example ids f1 and f2 give "f1,f2," before the
            // trailing comma is removed below.
            StringBuilder builder = new StringBuilder();
            String originalPhotoPath = PathUtils.getOriginalPhotoPath();
            for (KdFileInfo fileInfo : kdFileInfos) {
                builder.append(fileInfo.getFileId()).append(",");
                String name = fileInfo.getFileName();
                // A file without a name still contributes its id; only the matching of its local
                // original is skipped.
                if (TextUtils.isEmpty(name)) continue;

                // Only originals found under the original-photo directory are passed on for
                // post-upload handling.
                String originalUrl = findOriginalUrl(name, attachments, originalPhotoPath);
                if (!TextUtils.isEmpty(originalUrl)) {
                    CheckinFileUtils.handleUploadedPhoto(originalUrl);
                    FileUtils4.handlePath(originalUrl);
                }
            }
            // Each loop pass appends a comma and the list is known to be non-empty here, so the
            // last character is always that trailing comma.
            builder.deleteCharAt(builder.length() - 1);
            String photoIds = builder.toString();
            // An empty joined string keeps the ids stored by saveSignState, but the sign request
            // below still receives the joined string.
            if (!TextUtils.isEmpty(photoIds)) {
                mPhotoIds = photoIds;
            }
            // Photo attempts never carry a face token, so a failure here can still be stored
            // offline.
            signInWithWifi(mRemoveRecordId, latitude, longitude, photoIds, mFeature, configId, positionId, null);
        }

        @Override
        protected void onFail(NetworkException e) {
            Logger2.writeToChannel("checkin", "内勤签到 内勤拍照 上传照片 失败");
            // Code 0 is not one of the pass-through codes, so a failed upload also goes through
            // the token fetch and the offline save.
            resultCallback.onSignResult(0, ResourceUtils.getUUID(), latitude, longitude, mFeature, ssid, mBssid, mPhotoIds, configId, CheckinSignModel.this.attachments, "", 0);
        }
    }

    private BonusFetcher bonusManager;
    /**
     * Holds the latest parsed or synthesized server response; onBonusResult, saveSignData and
     * notifySignResult read it after the request callbacks set it.
     */
    private DAttendNetWrapBean lastResponse;

    private String positionId;

    /**
     * State of the current attempt, written by saveSignState (ssid and mBssid also by
     * signInWithWifi) and read by the asynchronous callbacks, not taken from their arguments.
     */
    private double latitude = 0d;
    private double longitude = 0d;
    private String ssid = "";
    private String mBssid = "";
    private String mFeature = "";
    private String mPhotoIds = "";
    private String configId = "";
    /**
     * Non-empty only for attempts started through signIn with a face token; it makes every failure
     * reported as 3333 with no offline save.
     */
    private String faceToken = "";

    /**
     * Owned by the model: refilled only when an attempt passes attachments, and left as it is when
     * null is passed.
     */
    private List<StatusAttachment> attachments = new ArrayList<>();

    private String mRemoveRecordId = "";

    /**
     * Tag of the newest photo upload, compared in PhotoUploadTask.handledBefore; empty until the
     * first upload.
     */
    private String requestTag = "";

    /**
     * Internal sink that every network path reports to; it decides between passing the code
     * through, reporting 3333, and storing an offline sign, then forwards through
     * notifySignResult.
     */
    private SignCallback resultCallback = new SignCallback() {
        @Override
        public void onSignResult(final int errorCode, final String omsgID, final double latitude, final double longitude, final String feature,
                                 final String ssid, final String mBssid, final String mPhotoIds, final String configId, final List<StatusAttachment> attachments, final String xToken, final long xTime) {

            // These codes are forwarded with zeroed location and empty data, and nothing is stored
            // offline.
            if (errorCode == -2
                    || errorCode == 1004
                    || errorCode == 1005
                    || errorCode == 1006
                    || errorCode == 1111
                    || errorCode == 2222) {

                notifySignResult(errorCode, omsgID, 0d, 0d, "", "", "", "", "", null, "", 0);
            } else {
                // Any other code becomes 3333 when a face token is set; for example, code 1234
                // with face token "abc" is reported as 3333.
                if (errorCode == 3333
                        || !TextUtils.isEmpty(faceToken)) {

                    notifySignResult(3333, omsgID, 0d, 0d, "", "", "", "", "", null, "", 0);
                } else {
                    // Remaining codes, including 0 from network and upload failures, try to get a
                    // token so the attempt can be stored and retried later.
                    SignTokenFetcher.fetchToken(new SignTokenFetcher.SignTokenCallback() {
                        @Override
                        public void onSuccess(DAttendClockTokenBean tokenBean) {
                            if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getToken())) {
                                // Reads the model's fields rather than this method's parameters;
                                // every caller in this class passes those same fields, so the
                                // values agree.
                                saveOfflineSign(omsgID, CheckinSignModel.this.latitude, CheckinSignModel.this.longitude, CheckinSignModel.this.mFeature, CheckinSignModel.this.ssid, CheckinSignModel.this.mBssid,
                                        CheckinSignModel.this.mPhotoIds, CheckinSignModel.this.configId, positionId, tokenBean.getToken(), tokenBean.getTime());

                                notifySignResult(errorCode, omsgID, CheckinSignModel.this.latitude, CheckinSignModel.this.longitude, CheckinSignModel.this.mFeature, CheckinSignModel.this.ssid, CheckinSignModel.this.mBssid,
                                        CheckinSignModel.this.mPhotoIds, CheckinSignModel.this.configId, CheckinSignModel.this.attachments, tokenBean.getToken(), tokenBean.getTime());
                            } else {
                                // Without a token nothing is stored and the empty token marks the
                                // result as not stored offline.
                                notifySignResult(errorCode, omsgID, 0d, 0d, "", "", "", "", "", null, "", 0);
                            }
                        }

                        @Override
                        public void onFail(NetworkException e) {
                            notifySignResult(errorCode, omsgID, 0d, 0d, "", "", "", "", "", null, "", 0);
                        }
                    });
                }
            }
        }

        @Override
        public void onSignSuccess(DAttendNetWrapBean lastResponse) {
            // Re-checks success because onBonusResult forwards lastResponse whatever the bonus
            // outcome was.
            boolean isSuccess = lastResponse != null && lastResponse.isSuccess();
            if (isSuccess) {
                // The record is persisted before any listener hears of the success.
                saveSignData();
                if (isPhotoSign()) {
                    DAttendNetBean data = lastResponse.getData();
                    // When the response has no data, the bean gets a null record id and time 0,
                    // and the point fields are left unset.
                    PictureSignBean bean = toPictureBean(data == null ? null : data.getRecordId(), "", data == null ? 0 : data.getTime(), false);
                    if (data != null) {
                        bean.setType(data.getClockInType());
                        bean.setPointId(data.getPointId());
                        bean.setPointIndex(data.getPointIndex());
                        bean.setPointType(data.getPointType());
                    }
                    photoSignListener.onSignSuccess(bean);
                } else if (CheckinSignModel.this.callback != null) {
                    CheckinSignModel.this.callback.onSignSuccess(lastResponse);
                }
            } else {
                // Same decision as onSignResult, but the code comes from lastResponse and a fresh
                // message id is generated here.
                int errorCode = resolveErrorCode(lastResponse);
                String omsgID = ResourceUtils.getUUID();
                if (errorCode == -2
                        || errorCode == 1004
                        || errorCode == 1005
                        || errorCode == 1006
                        || errorCode == 1111
                        || errorCode == 2222) {

                    notifySignResult(errorCode, omsgID, 0d, 0d, "", "", "", "", "", null, "", 0);
                } else {
                    if (errorCode == 3333
                            || !TextUtils.isEmpty(faceToken)) {

                        notifySignResult(3333, omsgID, 0d, 0d, "", "", "", "", "", null, "", 0);
                    } else {
                        SignTokenFetcher.fetchToken(new SignTokenFetcher.SignTokenCallback() {
                            @Override
                            public void onSuccess(DAttendClockTokenBean bean) {
                                if (bean != null && !TextUtils.isEmpty(bean.getToken())) {
                                    saveOfflineSign(omsgID, CheckinSignModel.this.latitude, CheckinSignModel.this.longitude, CheckinSignModel.this.mFeature, CheckinSignModel.this.ssid, CheckinSignModel.this.mBssid,
                                            CheckinSignModel.this.mPhotoIds, CheckinSignModel.this.configId, positionId, bean.getToken(), bean.getTime());

                                    notifySignResult(errorCode, omsgID, CheckinSignModel.this.latitude, CheckinSignModel.this.longitude, CheckinSignModel.this.mFeature, CheckinSignModel.this.ssid, CheckinSignModel.this.mBssid,
                                            CheckinSignModel.this.mPhotoIds, CheckinSignModel.this.configId, CheckinSignModel.this.attachments, bean.getToken(), bean.getTime());
                                } else {
                                    notifySignResult(errorCode, omsgID, 0d, 0d, "", "", "", "", "", null, "", 0);
                                }
                            }

                            @Override
                            public void onFail(NetworkException e) {
                                notifySignResult(errorCode, omsgID, 0d, 0d, "", "", "", "", "", null, "", 0);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onSessionExpired() {
            // Routed the same way as the other results: the photo listener first, otherwise the
            // plain callback if set.
            if (isPhotoSign()) {
                photoSignListener.onPhotoSessionExpired();
            } else if (CheckinSignModel.this.callback != null) {
                CheckinSignModel.this.callback.onSessionExpired();
            }
        }
    };

    /**
     * Registers itself as the bonus listener so that fetchBonus, started after a successful sign,
     * ends in onBonusResult.
     */
    CheckinSignModel(Context context) {
        super(context);
        bonusManager = new BonusFetcher(context);
        bonusManager.setListener(this);
    }

    void setCallback(SignCallback callback) {
        this.callback = callback;
    }

    void setPhotoSignListener(PhotoSignPresenter.PhotoSignListener photoSignListener) {
        this.photoSignListener = photoSignListener;
    }

    private boolean isPhotoSign() {
        return photoSign && photoSignListener != null;
    }

    /**
     * Copies attachments into a new list so that a later clear in saveSignState does not change a
     * bean already handed out.
     */
    private PictureSignBean toPictureBean(String recordId, String token, long time, boolean offline) {
        PictureSignBean bean = new PictureSignBean(new ArrayList<>(attachments));
        bean.setRecordId(recordId);
        bean.setRemoveRecordId(mRemoveRecordId);
        bean.setFeature(mFeature);
        bean.setPhotoIds(mPhotoIds);
        bean.setConfigId(configId);
        bean.setToken(token);
        bean.setTime(time);
        bean.setSignOffline(offline);
        return bean;
    }

    DABonusNetBean getBonusData() {
        return bonusManager.getBonus();
    }

    DAttendNetWrapBean getLastResponse() {
        return lastResponse;
    }

    /**
     * Must run at the start of every attempt, because all later callbacks read the fields it sets.
     */
    private void saveSignState(String mRemoveRecordId, double latitude, double longitude, String feature,
                               String ssid, String bssid, String photoIds, String configId, ArrayList<StatusAttachment> attachments,
                               String positionId, String faceToken) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.ssid = ssid;
        this.mBssid = bssid;
        this.mFeature = feature;
        this.mPhotoIds = photoIds;
        this.configId = configId;
        this.mRemoveRecordId = mRemoveRecordId;
        this.positionId = positionId;
        this.faceToken = faceToken;
        // Only signOfflineWithPhotos passes attachments: that attempt is a photo sign.
        this.photoSign = attachments != null;

        if (attachments != null) {
            this.attachments.clear();
            this.attachments.addAll(attachments);
        }
        // 如果没有照片信息的话，用这些信息去拼接照片id
        if (TextUtils.isEmpty(this.mPhotoIds)) {
            // Builds ids from the attachments, using the thumbnail path when there is no file id;
            // for example, f1 and a photo with no id at /x/a.jpg give "f1,/x/a.jpg,", and the
            // trailing comma is kept here.
            StringBuilder builder = new StringBuilder();
            for (StatusAttachment attachment : this.attachments) {
                if (!TextUtils.isEmpty(attachment.getFileId())) {
                    builder.append(attachment.getFileId()).append(",");
                } else {
                    builder.append(attachment.getThumbUrl()).append(",");
                }
            }
            this.mPhotoIds = builder.toString();
        }
    }

    /**
     * Uploads the thumbnail paths, not the originals; the sign request is sent later from
     * PhotoUploadTask.onSuccess.
     */
    private void uploadPhotos(ArrayList<StatusAttachment> attachments) {
        Logger2.writeToChannel("checkin", "内勤签到 内勤拍照 上传照片");

        PhotoUploadTask callback = new PhotoUploadTask();
        callback.setAttachments(attachments);

        SendShareLocalFileRequest request = new SendShareLocalFileRequest(callback);
        ArrayList<String> filesPath = new ArrayList<>();
        for (StatusAttachment attachment : attachments) {
            filesPath.add(attachment.getThumbUrl());
        }
        request.setFilePaths(filesPath);
        // The tag is replaced before enqueueing, so any earlier upload still in flight no longer
        // matches.
        requestTag = request.toString();
        request.setTag(requestTag);
        request.setBizType("attendance");

        NetManager.getInstance().enqueue(request);
    }

    /**
     * Returns the original path of the attachment whose thumbnail path contains the server file
     * name and whose original lies under originalPhotoPath; for example, name "a.jpg" matches
     * thumbnail "/c/a.jpg". Returns null when the list is empty or nothing matches.
     */
    private String findOriginalUrl(String serverName, List<StatusAttachment> attachments, String originalPhotoPath) {
        if (ResourceUtils.isCollectionEmpty(attachments)) return null;

        String originalUrl, compressUrl;
        for (StatusAttachment attachment : attachments) {
            originalUrl = attachment.getOriginalUrl();
            compressUrl = attachment.getThumbUrl();
            if (TextUtils.isEmpty(originalUrl) || TextUtils.isEmpty(compressUrl))
                continue;
            if (compressUrl.contains(serverName)
                    && !TextUtils.isEmpty(originalPhotoPath)
                    && originalUrl.startsWith(originalPhotoPath))
                return originalUrl;
        }

        return null;
    }


    /**
     * Passing the attachments sets photoSign, so results go to photoSignListener; the sign itself
     * waits for the asynchronous upload.
     */
    void signOfflineWithPhotos(String mRemoveRecordId, double latitude, double longitude, String feature,
                               ArrayList<StatusAttachment> attachments, String configId, String positionId) {
        saveSignState(mRemoveRecordId, latitude, longitude, feature, "", "", "", configId, attachments, positionId, "");
        uploadPhotos(attachments);
    }

    /**
     * Passes null attachments, so photoSign is false and the previously stored attachments stay;
     * the face token is stored as empty.
     */
    void signInWithoutPhotos(String mRemoveRecordId, double latitude, double longitude, String feature,
                             String configId, String positionId) {
        saveSignState(mRemoveRecordId, latitude, longitude, feature, "", "", "", configId, null, positionId, "");
        signInWithWifi(mRemoveRecordId, latitude, longitude, "", feature, configId, positionId, null);
    }

    /**
     * A non-empty face token here turns any later failure into code 3333 with no offline save.
     */
    void signIn(String mRemoveRecordId, double latitude, double longitude, String feature, String photoIds,
                String configId, String positionId, String faceToken) {
        saveSignState(mRemoveRecordId, latitude, longitude, feature, "", "", photoIds, configId, null, positionId, faceToken);
        signInWithWifi(mRemoveRecordId, latitude, longitude, photoIds, feature, configId, positionId, faceToken);
    }

    /**
     * Stores the current SSID and formatted BSSID in fields, so later results and offline records
     * carry them; with no context, empty Wi-Fi values are sent and the fields are left unchanged.
     */
    private void signInWithWifi(String mRemoveRecordId, double latitude, double longtitude, String photoIds, String feature,
                                String configId, String positionId, String faceToken) {
        if (getContext() == null) {
            requestSignIn(mRemoveRecordId, latitude, longtitude, "", "", photoIds, "", "", configId, feature, positionId, faceToken);
            return;
        }

        WifiInfo wifiInfo = PhotoPathUtils.getActiveWifiInfo();
        mBssid = PhotoPathUtils.getFormattedBssid(wifiInfo);
        ssid = PhotoPathUtils.getWifiSsid(wifiInfo);

        requestSignIn(mRemoveRecordId, latitude, longtitude, ssid, mBssid, photoIds, "", "", configId, feature, positionId, faceToken);
    }

    /**
     * Logs the parameters, then sends the request asynchronously; a parsed success starts the
     * bonus fetch, code -2 signals session expiry, and anything else goes to onSignResult.
     */
    private void requestSignIn(String recordId, double latitude, double longtitude,
                               String ssid, String bssid, String photoIds, String xToken,
                               String checkinToken, String configId, String feature,
                               String positionId, String faceToken) {
        Logger2.writeToChannel("checkin", "内勤签到 参数：lat:" + latitude + " lng:" + longtitude + " ssid:" + ssid + " bssid:" + bssid
                + " photoIds:" + photoIds + " token:" + checkinToken + " configId:" + configId + ",feature =" + feature + ",positionId =" + positionId);
        String message = SignLogUtils.buildSignLog(SignType.sign_in, null, new LocationInfo2(longtitude, latitude),
                recordId, bssid, ssid, configId, feature, null,
                photoIds, null, -1L, -1, xToken, checkinToken, positionId);
        Logger2.writeToChannel("yzj_attend", message);

        DAttendSignInRequest signInRequest = new DAttendSignInRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleSignResponse((JSONObject) o);
            }

            @Override
            protected boolean handledBefore() {
                // Drops the response once the context is finished.
                return ActivityUtils.isContextFinished(CheckinSignModel.this.getContext());
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger2.writeToChannel("checkin", "内勤签到 签到 失败");
                // Falls back to the generic network error text when the exception or its message
                // is missing.
                String errorMsg = e == null || TextUtils.isEmpty(e.getErrorMessage())
                        ? ResourceUtils.getString(R.string.network_error)
                        : e.getErrorMessage();
                // Replacing lastResponse lets notifySignResult report this error text to the photo
                // listener.
                lastResponse = DAttendNetWrapBean.getNetworkErrorResp(errorMsg);
                resultCallback.onSignResult(0, ResourceUtils.getUUID(), CheckinSignModel.this.latitude, CheckinSignModel.this.longitude, CheckinSignModel.this.mFeature, CheckinSignModel.this.ssid, CheckinSignModel.this.mBssid, CheckinSignModel.this.mPhotoIds, CheckinSignModel.this.configId, CheckinSignModel.this.attachments, "", 0);
            }

            private void handleSignResponse(JSONObject result) {
                Logger2.writeToChannel("checkin", "内勤签到 签到 成功");
                boolean signSuccess = false;
                try {
                    lastResponse = GsonProvider.getGson().fromJson(result.toString(), DAttendNetWrapBean.class);
                    // Success needs a non-null data part as well as the success flag.
                    signSuccess = isSignSuccess();
                } catch (Exception e) {
                    Logger2.writeToChannel("checkin", "内勤签到 解析 失败");
                    resultCallback.onSignResult(resolveErrorCode(lastResponse), ResourceUtils.getUUID(), CheckinSignModel.this.latitude, CheckinSignModel.this.longitude, CheckinSignModel.this.mFeature, CheckinSignModel.this.ssid, CheckinSignModel.this.mBssid, CheckinSignModel.this.mPhotoIds, CheckinSignModel.this.configId, CheckinSignModel.this.attachments, "", 0);
                    return;
                }

                if (signSuccess) {
                    // Success is reported only after the bonus fetch answers, through
                    // onBonusResult.
                    bonusManager.fetchBonus();
                } else {
                    int errorCode = resolveErrorCode(lastResponse);
                    // Session expiry is detected only on this path; -2 from other paths goes
                    // through onSignResult as a pass-through code.
                    if (errorCode == -2) {
                        resultCallback.onSessionExpired();
                    } else {
                        resultCallback.onSignResult(resolveErrorCode(lastResponse), ResourceUtils.getUUID(), CheckinSignModel.this.latitude, CheckinSignModel.this.longitude, CheckinSignModel.this.mFeature, CheckinSignModel.this.ssid, CheckinSignModel.this.mBssid, CheckinSignModel.this.mPhotoIds, CheckinSignModel.this.configId, CheckinSignModel.this.attachments, "", 0);
                    }
                }
            }
        });
        signInRequest.setParams(recordId, latitude, longtitude, ssid, bssid, photoIds, xToken,
                checkinToken, configId, feature, positionId);
        signInRequest.setFaceToken(faceToken);
        NetManager.getInstance().enqueue(signInRequest);
    }

    private boolean isSignSuccess() {
        return lastResponse != null && lastResponse.getData() != null && lastResponse.isSuccess();
    }

    /**
     * Blocking path with its own parameters: no fields, callbacks or listeners are touched, and
     * the result is true only when the server reports success.
     */
    boolean submitSignIn(double latitude, double longitude, String ssid, String bssid, String photoIds,
                         String xToken, String checkinToken, String configId, String feature, String positionId) {
        // Empty photo ids mean a sign without photos; ids containing the external storage path are
        // local files that must be uploaded first; any others are treated as server ids.
        boolean isOfflinePhotoSign = TextUtils.isEmpty(photoIds);
        WifiInfo wifiInfo = PhotoPathUtils.getActiveWifiInfo();

        // Missing Wi-Fi values are filled from the current connection.
        String photoSSID = ssid;
        if (TextUtils.isEmpty(ssid)) {
            photoSSID = PhotoPathUtils.getWifiSsid(wifiInfo);
        }
        String photoBSSID = bssid;
        if (TextUtils.isEmpty(bssid)) {
            photoBSSID = PhotoPathUtils.getFormattedBssid(wifiInfo);
        }

        if (isOfflinePhotoSign) {
            return signOffline(latitude, longitude, photoSSID, photoBSSID, "", xToken, checkinToken, configId, feature, positionId);
        } else {
            // 照片还是本地路径时先上传再签到
            if (photoIds.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                return signOfflineWithPhotos(latitude, longitude, photoSSID, photoBSSID, photoIds, xToken, checkinToken, configId, feature, positionId);
            } else {
                return signOffline(latitude, longitude, photoSSID, photoBSSID, photoIds, xToken, checkinToken, configId, feature, positionId);
            }
        }
    }

    /**
     * Uploads the local files synchronously, then signs with the returned ids; it returns false
     * without signing when no ids come back or any step throws.
     */
    private boolean signOfflineWithPhotos(double latitude, double longitude, String ssid, String bssid,
                                          String photoIds, String xToken, String checkinToken, String configId,
                                          String feature, String positionId) {
        // 遍历图片，如果图片存在就上传，如果图片不存在，填充一张固定图片
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        // 照片本地地址用","分割
        String[] paths = photoIds.split(",");
        ArrayList<String> pathList = new ArrayList<>(Arrays.asList(paths));
        ArrayList<String> realPaths = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(pathList)) {
            for (String path : pathList) {
                // A missing file is replaced by the placeholder image so the photo count stays the
                // same; for example, "p1,p2" with p2 missing uploads p1 and the placeholder.
                if (new File(path).exists()) {
                    realPaths.add(path);
                } else {
                    // 对于路径不存在的元素，添加固定地址
                    realPaths.add(PhotoPathUtils.getPlaceholderImagePath());
                }
            }
        }
        request.setFilePaths(realPaths);
        request.setBizType("attendance");

        List<KdFileInfo> kdFileInfos;
        boolean signSuccess = false;
        try {
            Response response = NetManager.getInstance().executeSync(request);
            kdFileInfos = (List<KdFileInfo>) response.getResult();

            StringBuilder builder = new StringBuilder();
            // An empty or null upload result leaves the id string empty, so no sign is attempted.
            if (CheckinFileUtils.isNotEmpty(kdFileInfos)) {
                for (KdFileInfo fileInfo : kdFileInfos) {
                    builder.append(fileInfo.getFileId()).append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
            }

            String localPhotoIds = builder.toString();
            if (!TextUtils.isEmpty(localPhotoIds)) {
                signSuccess = signOffline(latitude, longitude, ssid, bssid, localPhotoIds, xToken, checkinToken, configId, feature, positionId);
            }
        } catch (Exception e) {
            Logger2.writeToChannel("checkin", "内勤签到 内勤离线签到 失败");
        }
        return signSuccess;
    }

    /**
     * Sends the sign with a null record id and no face token, then parses the answer; any
     * exception, including a null result, yields false.
     */
    private boolean signOffline(double latitude, double longitude, String ssid, String bssid,
                                String photoIds, String xToken, String checkinToken, String configId,
                                String feature, String positionId) {
        String message = SignLogUtils.buildSignLog(SignType.sign_in, null, new LocationInfo2(longitude, latitude),
                null, bssid, ssid, configId, feature, null,
                photoIds, null, -1L, -1, xToken, checkinToken, positionId);
        Logger2.writeToChannel("yzj_attend", message);

        DAttendSignInRequest request = new DAttendSignInRequest(null);
        request.setParams(null, latitude, longitude, ssid, bssid, photoIds, xToken,
                checkinToken, configId, feature, positionId);
        boolean signSuccess = false;
        try {
            Response signResponse = NetManager.getInstance().executeSync(request);
            JSONObject data = (JSONObject) signResponse.getResult();
            DAttendNetWrapBean wrapBean = GsonProvider.getGson().fromJson(data.toString(), DAttendNetWrapBean.class);
            if (wrapBean != null && wrapBean.isSuccess()) {
                signSuccess = true;
                Logger2.writeToChannel("checkin", "内签到 内勤离线签到 成功");
            } else {
                Logger2.writeToChannel("checkin", "内勤签到 内勤离线签到 失败");
            }
        } catch (Exception e) {
            Logger2.writeToChannel("checkin", "内勤签到 内勤离线签到 异常");
        }
        return signSuccess;
    }

    /**
     * A null response maps to 0, which resultCallback treats as a retryable code.
     */
    private int resolveErrorCode(DAttendNetWrapBean netWrapBean) {
        int code = netWrapBean == null ? 0 : netWrapBean.getErrorCode();
        return code;
    }

    /**
     * Copies the server's record data into persistence; it does nothing when the response or its
     * data is missing.
     */
    private void saveSignData() {
        if (lastResponse == null || lastResponse.getData() == null) return;

        DASignData signData = new DASignData();
        signData.photoIds = lastResponse.getData().getPhotoIds();
        signData.clockInType = lastResponse.getData().getClockInType();
        signData.time = lastResponse.getData().getTime();
        signData.feature = lastResponse.getData().getFeature();
        signData.featureDetail = lastResponse.getData().getFeatureDetail();
        signData.recordId = lastResponse.getData().getRecordId();
        signData.pointId = lastResponse.getData().getPointId();
        signData.pointIndex = lastResponse.getData().getPointIndex();
        signData.pointType = lastResponse.getData().getPointType();
        getPersistenceModel().saveSign(signData);
    }

    /**
     * The generated message id becomes the stored record id and the fetched token becomes the
     * stored token; a SignEvent is posted after the record is saved.
     */
    private void saveOfflineSign(String omsgID, double latitude, double longitude, String feature, String ssid,
                                 String mBssid, String mPhotoIds, String configId, String positionId, String checkinToken, long time) {
        WifiInfo wifiInfo = PhotoPathUtils.getActiveWifiInfo();
        if (TextUtils.isEmpty(ssid)) {
            ssid = PhotoPathUtils.getWifiSsid(wifiInfo);
        }
        if (TextUtils.isEmpty(mBssid)) {
            mBssid = PhotoPathUtils.getFormattedBssid(wifiInfo);
        }

        DASignOfflineData offlineSignData = new DASignOfflineData();
        offlineSignData.lat = latitude;
        offlineSignData.lng = longitude;
        offlineSignData.ssid = ssid;
        offlineSignData.bssid = mBssid;
        offlineSignData.feature = feature;
        offlineSignData.photoIds = mPhotoIds;
        offlineSignData.configId = configId;
        offlineSignData.xtoken = checkinToken;
        offlineSignData.time = time;
        offlineSignData.recordId = omsgID;
        offlineSignData.clockInType = 1;
        offlineSignData.positionId = positionId;
        getPersistenceModel().saveOfflineSign(offlineSignData);

        EventBus.getDefault().post(new SignEvent(101));
    }

    /**
     * Ignores the bonus outcome: the sign result in lastResponse is forwarded either way.
     */
    @Override
    public void onBonusResult(boolean success) {
        if (resultCallback != null) {
            resultCallback.onSignSuccess(lastResponse);
        }
    }

    /**
     * Photo attempts get onSignError with the error from lastResponse and a bean whose record id
     * is the message id; otherwise the plain callback receives the arguments unchanged, and
     * nothing is delivered if neither listener is set.
     */
    private void notifySignResult(int code, String msgId, double lat, double lng, String feature, String ssId, String bssId, String photoIds, String configId,
                                  List<StatusAttachment> attachments, String mCheckinToken, long xTime) {
        if (isPhotoSign()) {
            // A token means the sign was queued on this device.
            photoSignListener.onSignError(code, lastResponse == null ? null : lastResponse.getError(),
                    toPictureBean(msgId, mCheckinToken, xTime, !TextUtils.isEmpty(mCheckinToken)));
            return;
        }
        if (callback != null) {
            callback.onSignResult(code, msgId, lat, lng, feature, ssId, bssId, photoIds, configId, attachments, mCheckinToken, xTime);
        }
    }
}
