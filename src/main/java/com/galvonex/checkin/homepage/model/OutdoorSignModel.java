/*
 * Sends an outdoor sign-out to the server and, when it fails, decides whether it can be saved for
 * a later retry. signOut stores its arguments in fields and then queues an asynchronous request.
 * The response handlers pass to rescueCallback, which saves the returned sign record, forwards a
 * no-rescue result, or, for retryable error codes, fetches a sign token, stores an offline record
 * and posts an event before notifying the caller's callback. submitOfflineSign sends a stored
 * record again synchronously, uploading any local photo paths first. The rescue path reads the
 * fields written by the most recent signOut call, not the values the request was built with.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.alnedex.im.R;
import com.galvonex.checkin.event.SignEvent;
import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.request.DAttendSignOutRequest;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.checkin.utils.SignLogUtils;
import com.galvonex.checkin.utils.SignTokenFetcher;
import com.galvonex.checkin.utils.SignTokenFetcher.SignTokenCallback;
import com.galvonex.checkin.utils.SignType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OutdoorSignModel extends DailyAttendModelHolder {
    /**
     * These fields hold the last signOut arguments; the rescue path reads them rather than its own
     * parameters.
     */
    private double latitude, longitude;
    private String mRemark, mFeature, mPhotoIds;
    private String configId, featureDetail;
    /**
     * This is the last response parsed or built from a network error; saveSignRecord and
     * isSignSuccess both read it.
     */
    private DAttendNetWrapBean signResult;
    /**
     * This callback may be null; every forwarding call checks for that first.
     */
    private SignCallback callback;

    /**
     * Empty defaults keep the fields non-null until saveParams stores the caller's values.
     */
    OutdoorSignModel(Context context) {
        super(context);
        latitude = 0d;
        longitude = 0d;
        mRemark = "";
        mFeature = "";
        mPhotoIds = "";
        configId = "";
        featureDetail = "";
    }

    void setCallback(SignCallback callback) {
        this.callback = callback;
    }

    private void saveParams(double latitude, double longitude, String feature,
                            String featureDetail, String remark, String picFileIds, String configId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.mRemark = remark;
        this.mFeature = feature;
        this.mPhotoIds = picFileIds;
        this.configId = configId;
        this.featureDetail = featureDetail;
    }

    /**
     * 外勤签退
     *
     * @param lat          纬度
     * @param lon          经度
     * @param picFileIds   照片ID
     * @param feature      定位信息.名称
     * @param featureDetail 定位信息.明细
     * @param remark       定位备注
     * @param configId     定位配置ID
     */
    void signOut(String id, double lat, double lon, String picFileIds, String feature,
                 String featureDetail, String remark, String configId) {
        // saveParams must run first, because the response handlers and rescueCallback read the
        // fields rather than the request arguments.
        saveParams(lat, lon, feature, featureDetail, remark, picFileIds, configId);
        sendSignOut(id, lat, lon, picFileIds, feature, featureDetail, remark, configId);
    }

    private void sendSignOut(String id, double lat, double lon, String picFileIds, String feature,
                             String featureDetail, String remark, String configId) {
        // The log entry is written before the request is queued, so it records attempts that never
        // get a response.
        Logger2.writeToChannel("yzj_attend",
                SignLogUtils.buildSignLog(SignType.sign_out, null, new LocationInfo2(lon, lat), id,
                        null, null, configId, feature, featureDetail, picFileIds, remark, -1, -1, null, null, null));
        DAttendSignOutRequest request = new DAttendSignOutRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected boolean handledBefore() {
                // When the context's activity is finished, the response is reported as already
                // handled.
                return ActivityUtils.isContextFinished(getContext());
            }

            @Override
            protected void onFail(NetworkException networkException) {
                Logger2.info("checkin", "签到 外勤签到失败");
                // A null exception or an empty error message falls back to the generic network
                // error string.
                String strMsg = networkException == null || TextUtils.isEmpty(networkException.getErrorMessage()) ? ResourceUtils.getString(R.string.network_error) : networkException.getErrorMessage();
                // The failure is wrapped in a response bean so errorCodeOf can read a code from
                // it, the same way as for a server reply.
                signResult = DAttendNetWrapBean.getNetworkErrorResp(strMsg);
                // A fresh UUID becomes the record id; the token is empty and the time 0 because no
                // token has been fetched yet.
                rescueCallback.onRescue(errorCodeOf(signResult), ResourceUtils.getUUID(), latitude,
                        longitude, mFeature, featureDetail, mRemark, mPhotoIds, configId, "", 0);
            }

            @Override
            protected void onSuccess(JSONObject result) {
                boolean success;
                Logger2.info("checkin", "签到 外勤签到成功");
                try {
                    Gson gson = GsonProvider.getGson();
                    signResult = gson.fromJson(result.toString(), DAttendNetWrapBean.class);
                    // Success needs a parsed response, a non-null data part and isSuccess true.
                    success = isSignSuccess();
                } catch (JsonSyntaxException e) {
                    Logger2.info("checkin", "签到 解析外勤失败");
                    // A failed parse leaves the previous response in signResult, so it is cleared
                    // here and the error code passed is 0.
                    signResult = null;
                    rescueCallback.onRescue(errorCodeOf(signResult), ResourceUtils.getUUID(),
                            latitude, longitude, mFeature, featureDetail, mRemark, mPhotoIds, configId, "", 0);
                    return;
                }

                if (success) {
                    // signResult is passed here, so saveSignRecord in onSuccess4 stores this same
                    // response.
                    rescueCallback.onSuccess4(signResult);
                } else {
                    // A business failure with code -2 goes straight to onNoRescue without a token
                    // fetch. Any other code, for example 1004, goes through onRescue, which then
                    // applies its own code list.
                    if (errorCodeOf(signResult) == -2) {
                        rescueCallback.onNoRescue();
                    } else {
                        rescueCallback.onRescue(errorCodeOf(signResult), ResourceUtils.getUUID(),
                                latitude, longitude, mFeature, featureDetail, mRemark, mPhotoIds, configId, "", 0);
                    }
                }
            }
        });

        // The two empty strings fill the xToken and token slots; only sendRescueRequest passes
        // real tokens.
        request.setParams(id, lat, lon, picFileIds, feature, featureDetail, remark, "", "", configId);
        // Enqueuing returns at once, and the handlers above run when the response arrives.
        NetManager.getInstance().enqueue(request);
    }

    /**
     * The stored offline record is sent again; the result is true only when the server reports
     * success.
     */
    boolean submitOfflineSign(DASignOfflineData data) {
        return sendRescueRequest(data.lat, data.lng, data.photoIds,
                data.feature, data.featureDetail, data.remark, data.configId, data.xtoken, data.token);
    }

    private boolean sendRescueRequest(double lat, double lon, String picFileIds, String feature,
                                      String featureDetail, String remark, String configId, String xToken, String strToken) {
        Logger2.info("checkin", "sendSignOutRescueRequest()");
        // The photo list is rebuilt with a trailing comma. For example, "f1,<local path>" becomes
        // "f1,<uploaded id>," after a successful upload, or "f1,<local path>," if the upload
        // returns no file.
        StringBuilder photoIds = new StringBuilder();
        for (String id : picFileIds.split(",")) {
            // Entries under the external storage directory are local files that need uploading;
            // other entries are passed on unchanged.
            if (id.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {//真实的文件名称
                SendShareLocalFileRequest cloudOpenRequest = new SendShareLocalFileRequest(null);
                ArrayList<String> filePaths = new ArrayList<>();
                // A missing local file is replaced by the placeholder image so the upload still
                // has something to send.
                if (new File(id).exists()) {
                    filePaths.add(id);
                } else {
                    filePaths.add(PhotoPathUtils.getPlaceholderImagePath());
                }
                cloudOpenRequest.setFilePaths(filePaths);
                cloudOpenRequest.setBizType("attendance");

                Response response = NetManager.getInstance().executeSync(cloudOpenRequest);
                // Only the first returned file id is used; a null or empty result leaves the local
                // path in the list.
                if (response != null && response.getResult() != null
                        && ((List<KdFileInfo>) response.getResult()).size() > 0) {
                    id = ((List<KdFileInfo>) response.getResult()).get(0).getFileId();
                }
            }
            photoIds.append(id).append(",");
        }

        // The log records the original picFileIds, not the uploaded ids.
        Logger2.writeToChannel("yzj_attend",
                SignLogUtils.buildSignLog(SignType.sign_out, null, new LocationInfo2(lon, lat), null,
                        null, null, configId, feature, featureDetail, picFileIds, remark, -1, -1, xToken, strToken, null));
        // With no callback set, the result is read straight from the synchronous execute call.
        DAttendSignOutRequest request = new DAttendSignOutRequest(null);
        // There is no record id here; the tokens saved with the offline record authorize this
        // sign-out.
        request.setParams(null, lat, lon, photoIds.toString(), feature, featureDetail,
                remark, xToken, strToken, configId);
        // Any exception, such as a null response, a null result or a parse error, ends in the
        // logged false return.
        try {
            Response response = NetManager.getInstance().executeSync(request);
            Gson gson = GsonProvider.getGson();
            JSONObject result = (JSONObject) response.getResult();
            DAttendNetWrapBean netResp = gson.fromJson(result.toString(), DAttendNetWrapBean.class);
            if (netResp != null && netResp.isSuccess()) {// 业务返回签到成功
                Logger2.writeToChannel("checkin", "外勤签到 外勤离线签到 成功");
                return true;
            } else {// 业务返回签到不成功
                Logger2.writeToChannel("checkin", "外勤签到 外勤离线签到 失败");
                return false;
            }
        } catch (Exception e) {
            Logger2.writeToChannel("checkin", "外勤签到 外勤离线签到 异常");
            return false;
        }
    }

    /**
     * Null maps to 0, which is the code passed after a parse failure.
     */
    private int errorCodeOf(DAttendNetWrapBean bean) {
        return bean == null ? 0 : bean.getErrorCode();
    }

    /**
     * This internal callback classifies each outcome before forwarding it to callback.
     */
    private SignCallback rescueCallback = new SignCallback() {
        @Override
        public void onSuccess4(DAttendNetWrapBean data) {
            boolean success = data != null && data.isSuccess();

            if (success) {
                // The saved record is read from signResult, not from data; from sendSignOut the
                // two are the same object.
                saveSignRecord();
                if (callback != null) {
                    callback.onSuccess4(data);
                }
            } else {
                // One UUID is used for both the offline record and the callback, so the two can be
                // matched.
                final int errCode = errorCodeOf(data);
                final String id = ResourceUtils.getUUID();

                // These codes skip the token fetch. The callback gets zeroed coordinates and empty
                // strings, and no offline record is written.
                if (errCode == -2 || errCode == 1004 || errCode == 1005 || errCode == 1006
                        || errCode == 1111 || errCode == 2222) {
                    notifyCallback(errCode, id, 0d, 0d, "", "", "", "", "", "", 0);
                } else {
                    // Other codes fetch a token asynchronously; only a non-empty token allows an
                    // offline record.
                    SignTokenFetcher.fetchToken(new SignTokenCallback() {
                        @Override
                        public void onFail(NetworkException e) {
                            notifyCallback(errCode, id, 0d, 0d, "", "", "", "", "", "", 0);
                        }

                        @Override
                        public void onSuccess(DAttendClockTokenBean tokenBean) {
                            if (tokenBean == null || TextUtils.isEmpty(tokenBean.getToken())) {
                                notifyCallback(errCode, id, 0d, 0d, "", "", "", "", "", "", 0);
                            } else {
                                // The record is saved with the token and the server time, and then
                                // the callback receives the same values.
                                saveOfflineRecord(id, latitude, longitude, mFeature, featureDetail,
                                        mPhotoIds, configId, mRemark, tokenBean.getToken(), tokenBean.getTime());
                                notifyCallback(errCode, id, latitude, longitude, mFeature, featureDetail, mRemark,
                                        mPhotoIds, configId, tokenBean.getToken(), tokenBean.getTime());
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onRescue(final int errCode, final String id, final double lat, final double lon,
                             final String feature, final String featureDetail, final String remark, final String picFileIds,
                             final String configName, final String xToken, final long time) {
            // This uses the same code list as onSuccess4, so both failure routes behave the same
            // way.
            if (errCode == -2 || errCode == 1004 || errCode == 1005 || errCode == 1006
                    || errCode == 1111 || errCode == 2222) {
                notifyCallback(errCode, id, 0d, 0d, "", "", "", "", "", "", 0);
            } else {
                SignTokenFetcher.fetchToken(new SignTokenCallback() {
                    @Override
                    public void onFail(NetworkException e) {
                        notifyCallback(errCode, id, 0d, 0d, "", "", "", "", "", "", 0);
                    }

                    @Override
                    public void onSuccess(DAttendClockTokenBean tokenBean) {
                        if (tokenBean == null || TextUtils.isEmpty(tokenBean.getToken())) {
                            notifyCallback(errCode, id, 0d, 0d, "", "", "", "", "", "", 0);
                        } else {
                            // OutdoorSignModel.this is needed because the featureDetail parameter
                            // hides the field; the record is built only from fields, and the
                            // coordinate and text parameters go unused.
                            saveOfflineRecord(id, latitude, longitude, mFeature, OutdoorSignModel.this.featureDetail,
                                    mPhotoIds, configId, mRemark, tokenBean.getToken(), tokenBean.getTime());
                            notifyCallback(errCode, id, latitude, longitude, mFeature, OutdoorSignModel.this.featureDetail, mRemark,
                                    mPhotoIds, configId, tokenBean.getToken(), tokenBean.getTime());
                        }
                    }
                });
            }
        }

        @Override
        public void onNoRescue() {
            // This is forwarded only when a callback is set; nothing is persisted.
            if (callback != null) {
                callback.onNoRescue();
            }
        }
    };

    private void saveOfflineRecord(String id, double lat, double lon, String feature, String featureDetail,
                                   String photoCover, String configName, String remark,
                                   String xToken, long serverTime) {
        // Field names differ in places: photoCover goes to photoIds and configName goes to
        // configId.
        DASignOfflineData data = new DASignOfflineData();
        data.lat = lat;
        data.lng = lon;
        data.feature = feature;
        data.featureDetail = featureDetail;
        data.photoIds = photoCover;
        data.configId = configName;
        data.remark = remark;
        data.xtoken = xToken;
        data.time = serverTime;
        data.clockInType = 2;
        data.recordId = id;

        getPersistenceModel().saveOfflineSign(data);
        // The event is posted after the save, so its receivers can read the stored record.
        EventBus.getDefault().post(new SignEvent(101));
    }

    private void saveSignRecord() {
        // A response without a data part saves nothing.
        if (signResult == null || signResult.getData() == null) {
            return;
        }
        DASignData data = new DASignData();
        data.photoIds = signResult.getData().getPhotoIds();
        data.clockInType = signResult.getData().getClockInType();
        data.time = signResult.getData().getTime();
        data.feature = signResult.getData().getFeature();
        data.featureDetail = signResult.getData().getFeatureDetail();
        data.recordId = signResult.getData().getRecordId();
        data.pointType = signResult.getData().getPointType();
        data.pointId = signResult.getData().getPointId();
        data.pointIndex = signResult.getData().getPointIndex();

        getPersistenceModel().saveSign(data);
    }

    /**
     * All rescue outcomes go through here, and nothing happens when no callback is set.
     */
    private void notifyCallback(int errCode, String id, double lat, double lon,
                                String feature, String featureDetail, String remark, String picFileIds,
                                String configName, String xToken, long time) {
        if (callback != null) {
            callback.onRescue(errCode, id, lat, lon, feature, featureDetail, remark, picFileIds,
                    configName, xToken, time);
        }
    }

    private boolean isSignSuccess() {
        return !(signResult == null || signResult.getData() == null) && signResult.isSuccess();
    }

    /**
     * Callers get the result of a sign-out through these methods: a stored success, a rescue case
     * with the saved record's values or zeros, or no rescue.
     */
    public interface SignCallback {
        void onSuccess4(DAttendNetWrapBean data);

        void onRescue(int errCode, String id, double lat, double lon, String feature,
                      String featureDetail, String remark, String picFileIds, String configName, String xToken, long time);

        void onNoRescue();
    }
}
