/*
 * Saves and loads check-in points through queued network requests and reports each outcome to the
 * single SavePointListener given at construction. savePoint packs the point's fields into
 * pipe-separated parameter strings. It adds a Gson list of the sign points left after dropping the
 * entry whose pointId matches the point's own id, then enqueues the save. findPoint enqueues a
 * lookup by id. Both requests answer asynchronously through anonymous callbacks, and each listener
 * call is guarded by a null check.
 */
package com.galvonex.checkin.homepage.model;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.request.DAttendFindPoint4EditRequest;
import com.galvonex.checkin.request.DAttendSavePointRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckPointModel {

    /**
     * Set once in the constructor and may be null; every callback checks it before reporting, so a
     * null listener just drops results.
     */
    private SavePointListener listener;

    public CheckPointModel(SavePointListener listener) {
        this.listener = listener;
    }

    public void savePoint(CheckPointInfo point, List<SignPointInfo> signPointInfoList) {
        DAttendSavePointRequest request = new DAttendSavePointRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleSaveResponse((JSONObject) data);
            }

            protected void handleSaveResponse(JSONObject jsonObject) {
                // Any exception in this block is reported as a failure carrying the localized
                // network_error text. That covers a null response, which reaches optString in the
                // else branch, and a success reply without a "data" object.
                try {
                    if (jsonObject != null && jsonObject.optBoolean("success")) {
                        if (listener != null) {
                            //保存考勤点成功后，返回考勤点Id
                            String pointId = jsonObject.optJSONObject("data").optString("attendanceSetId");
                            listener.onSavePointResult(true, pointId, null);
                        }
                    } else {
                        if (listener != null) {
                            // optString yields an empty string when the reply has no "errorMsg",
                            // so failures can arrive with an empty message.
                            listener.onSavePointResult(false, null, jsonObject.optString("errorMsg"));
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onSavePointResult(false, null, MelvenixApplication.getContext().getResources()
                                .getString(R.string.network_error));
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // Transport failures give the same network_error text as a malformed reply, so the
                // listener cannot tell the two apart.
                if (listener != null) {
                    listener.onSavePointResult(false, null, MelvenixApplication.getContext().getResources()
                            .getString(R.string.network_error));
                }
            }
        });
        // The first parameter is positionName|address|remark|lng|lat|offset, with an empty remark
        // when it is null or empty. For example "HQ", "A St", no remark, 120.1, 30.2 and 300 give
        // "HQ|A St||120.1|30.2|300". Other fields are concatenated as-is, so a null one becomes
        // the text "null". The second parameter joins the four work-window bounds the same way.
        request.setParams(point.positionName + "|" + point.address + "|" + (StringUtils2.isEmpty(point.positionNameRemark) ? "" : point.positionNameRemark)
                        + "|" + point.lng + "|" + point.lat + "|" + point.offset,
                point.startWorkBegin + "|" + point.startWorkEnd + "|" + point.endWorkBegin + "|" + point.endWorkEnd,
                buildPointsJson(point.id, signPointInfoList),
                point.clockInSectionTimes);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Returns "" for a null or empty list. Otherwise it serializes the entries whose pointId
     * differs, ignoring case, from pointId, and a null pointId keeps them all. For example,
     * entries "a" and "B" with pointId "b" serialize only "a". If every entry is filtered out, the
     * result is "[]", not "".
     */
    private String buildPointsJson(String pointId, List<SignPointInfo> signPointInfoList) {
        String groupPointsJson = "";
        if (signPointInfoList != null && !signPointInfoList.isEmpty()) {
            List<SignPointInfo> realSignPoints = new ArrayList<>();
            for (SignPointInfo point : signPointInfoList) {
                if (pointId != null && pointId.equalsIgnoreCase(point.pointId)) {
                    continue;
                }
                realSignPoints.add(point);
            }
            groupPointsJson = new Gson().toJson(realSignPoints);
        }
        return groupPointsJson;
    }

    public void findPoint(String pointId) {
        DAttendFindPoint4EditRequest request = new DAttendFindPoint4EditRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleFindResponse((CheckPointInfo) data);
            }

            protected void handleFindResponse(CheckPointInfo point) {
                // The single returned point is wrapped in a one-element list to fit the listener's
                // list signature; a null point still gives a list of size one.
                List<CheckPointInfo> points = new ArrayList<>();
                points.add(point);
                if (listener != null) {
                    listener.onFindPointResult(true, points);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (listener != null) {
                    // Failure passes a null list rather than an empty one.
                    listener.onFindPointResult(false, null);
                }
            }
        });
        request.setParams(pointId);
        NetManager.getInstance().enqueue(request);
    }

    public interface SavePointListener {
        void onSavePointResult(boolean success, String pointId, String errMsg);

        void onFindPointResult(boolean success, List<CheckPointInfo> points);
    }
}
