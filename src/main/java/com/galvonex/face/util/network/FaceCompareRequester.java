/*
 * Sends face-enrollment and face-comparison calls to the server and reports each outcome to a
 * FaceCallback. Each public method builds a request with an anonymous response callback and queues
 * it on the shared NetManager, so every result arrives asynchronously. uploadAndCompare runs in
 * two stages: it uploads the local photo, takes the file id of the first uploaded file, then
 * issues the compare request with that id. Every failure maps to a numeric status: the x01 codes
 * mean the network call failed, and the x02 and x04 codes mean the response was unusable. Error
 * details come from the JSON body when there is one, and a null callback is tolerated on every
 * path.
 */
package com.galvonex.face.util.network;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.face.recognize.CompareResult;
import com.galvonex.face.recognize.FaceCallback;
import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.FaceEnrollData;
import com.galvonex.face.request.FaceCheckEnrollRequest;
import com.galvonex.face.request.FaceCompareRequest;
import com.galvonex.face.request.FaceEnrollRequest;
import com.galvonex.face.request.FaceFileUploadRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FaceCompareRequester {

    /**
     * 查询人脸是否录入
     *
     * @param callback 录入信息回调
     */
    public static void checkEnroll(final FaceCallback callback) {
        FaceCheckEnrollRequest request = new FaceCheckEnrollRequest(new Response.ResponseCallback<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject o) {
                handleResponse(o);
            }

            protected void handleResponse(JSONObject o) {
                try {
                    if (o != null && o.optBoolean("success")) {
                        JSONObject data = o.optJSONObject("data");

                        // Unlike enroll, a successful reply without "data" still counts as success
                        // here, with null enrollData passed to the callback.
                        if (data != null) {
                            FaceEnrollData enrollData = FaceEnrollData.fromJson(data);

                            if (callback != null) {
                                callback.onEnrollResult(true, enrollData, CompareResult.success());
                            }

                            return;
                        } else {
                            if (callback != null) {
                                callback.onEnrollResult(true, null, CompareResult.success());
                            }

                            return;
                        }
                    }

                } catch (Exception e) {
                    Logger2.error(e.getMessage());
                }

                if (callback != null) {
                    // Status 202 means the server replied but not with "success": true, and the
                    // reply is passed along so its error code and message are kept.
                    callback.onEnrollResult(false, null, buildError(202, o));
                }
            }

            @Override
            protected void onFail(NetworkException e) {

                if (callback != null) {
                    // A network failure has no body, so the result carries error code 0 and a null
                    // message.
                    callback.onEnrollResult(false, null, buildError(201, null));
                }

            }
        });

        NetManager.getInstance().enqueue(request);

    }


    /**
     * 提交人脸录入
     *
     * @param fileId   图片服务器id
     * @param callback 录入结果回调
     */
    public static void enroll(final String fileId, final FaceCallback callback) {
        // The server expects the file id wrapped in a single-element list.
        final List<String> param = new ArrayList<>();
        param.add(fileId);
        FaceEnrollRequest request = new FaceEnrollRequest(new Response.ResponseCallback<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject o) {
                handleResponse(o);
            }

            protected void handleResponse(JSONObject o) {
                try {
                    if (o != null && o.optBoolean("success")) {
                        JSONObject data = o.optJSONObject("data");

                        if (data != null) {
                            FaceEnrollData enrollData = FaceEnrollData.fromJson(data);

                            if (callback != null) {
                                callback.onEnrollResultWithId(true, fileId, enrollData, CompareResult.success());
                            }

                            // Unlike checkEnroll, success here requires a "data" object, and a
                            // successful reply without it ends as status 102.
                            return;
                        }
                    }

                } catch (Exception e) {
                    Logger2.error(e.getMessage());
                }

                if (callback != null) {
                    callback.onEnrollResultWithId(false, fileId, null, buildError(102, o));
                }
            }

            @Override
            protected void onFail(NetworkException e) {

                if (callback != null) {
                    callback.onEnrollResultWithId(false, fileId, null, buildError(101, null));
                }

            }
        });

        request.setParam(param);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * The error code and message are looked up separately, and both fall back to defaults when
     * json is null.
     */
    private static CompareResult buildError(int status, JSONObject json) {
        return CompareResult.create(status, getErrorCode(json), getErrorMessage(json));
    }

    /**
     * Reads "error" first and falls back to "errorMessage". A missing key gives an empty string,
     * so the result is null only when json itself is null.
     */
    private static String getErrorMessage(JSONObject json) {
        String message = null;

        if (json != null) {
            message = json.optString("error");
            if (TextUtils.isEmpty(message)) {
                message = json.optString("errorMessage");
            }
        }

        return message;
    }

    /**
     * Reads "errorCode" first and falls back to "errCode". For example, {"errCode":5} gives 0 for
     * the first key, so 5 is returned; a value of 0 is indistinguishable from an absent key.
     */
    private static int getErrorCode(JSONObject json) {
        int code = 0;
        if (json != null) {
            code = json.optInt("errorCode");
            if (code == 0) {
                code = json.optInt("errCode");
            }
        }

        return code;
    }

    /**
     * Starts the two-stage flow. The local filePath is later passed to the callback as the first
     * id, and the server file id as the second.
     */
    public static void uploadAndCompare(final String filePath, final FaceCallback callback) {
        final List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);

        FaceFileUploadRequest request = new FaceFileUploadRequest(new Response.ResponseCallback<List<KdFileInfo>>() {

            @Override
            protected void onSuccess(List<KdFileInfo> o) {
                // Only the first uploaded file is used. An empty list, a null list or a blank file
                // id all end as status 302.
                if (o != null && o.size() > 0) {
                    String fileId = o.get(0).getFileId();

                    if (!TextUtils.isEmpty(fileId)) {
                        // The compare request is queued from inside the upload callback, so its
                        // result reaches the same FaceCallback.
                        compare(filePath, fileId, callback);
                        return;
                    }
                }

                if (callback != null) {
                    callback.onCompareResult(false, filePath, null, null, buildError(302, null));
                }
            }

            @Override
            protected void onFail(NetworkException e) {

                if (callback != null) {
                    // Status 301 means the upload itself failed, and no compare request is made.
                    callback.onCompareResult(false, filePath, null, null, buildError(301, null));
                }

            }
        });

        request.setBizType("attendance");
        request.setFilePaths(filePaths);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Only secondId, the server file id, is sent in the request; firstId is just echoed back to
     * the callback.
     */
    private static void compare(final String firstId, final String secondId, final FaceCallback callback) {
        FaceCompareRequest request = new FaceCompareRequest(new Response.ResponseCallback<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject o) {
                handleResponse(o);
            }

            protected void handleResponse(JSONObject o) {
                try {
                    if (o != null && o.optBoolean("success")) {
                        JSONObject data = o.optJSONObject("data");

                        if (data != null) {
                            FaceCompareData compareData = FaceCompareData.fromJson(data);

                            // A reply that parses but lacks a token is treated as a failure. With
                            // a null callback this path also falls through, and nothing is
                            // reported.
                            if (callback != null && !TextUtils.isEmpty(compareData.getToken())) {
                                callback.onCompareResult(true, firstId, secondId, compareData, CompareResult.success());
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    Logger2.error(e.getMessage());
                }

                if (callback != null) {
                    // A false or missing "success", missing "data", an empty token, or a parse
                    // exception all end here as status 304.
                    callback.onCompareResult(false, firstId, secondId, null, buildError(304, o));
                }
            }

            @Override
            protected void onFail(NetworkException e) {

                if (callback != null) {
                    // Status 303 means the compare call failed at the network level, after a
                    // successful upload.
                    callback.onCompareResult(false, firstId, secondId, null, buildError(303, null));
                }

            }
        });

        request.setParams(secondId);
        NetManager.getInstance().enqueue(request);
    }

}
