/*
 * Carries out meeting actions requested by the page through MeetingFacade, chosen by the
 * openMethod parameter compared case-insensitively. zoomStart needs meetingNo and hostId, joinZoom
 * needs meetingNo and password, and jumpZoom needs url. createZoom is always refused, and any
 * other combination yields error 02802. The work runs on the main thread, and completeOperation
 * and sendError choose the reply style by whether the response is persistent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.meeting.facade.MeetingFacade;

import org.json.JSONObject;

public class ZoomOperation extends BaseOperation {

    public ZoomOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(mResp, "02802", "参数异常");
            return;
        }
        // optString gives empty strings for missing keys, so the TextUtils.isEmpty checks below
        // also cover absent values.
        final String openMethod = params.optString("openMethod");
        final String hostId = params.optString("hostId");
        final String zak = params.optString("zak");
        final String meetingNo = params.optString("meetingNo");
        final String password = params.optString("password");
        final String url = params.optString("url");

        final String mainName = params.optString("mainName");

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // For example, openMethod "JOINZOOM" with meetingNo and password set still reaches
                // the join branch, because all comparisons use equalsIgnoreCase.
                if ("createZoom".equalsIgnoreCase(openMethod)) {
                    // 不支持创建 zoom 会议
                    sendError("02802", "暂不提供");
                } else if ("zoomStart".equalsIgnoreCase(openMethod) && !TextUtils.isEmpty(meetingNo) && !TextUtils.isEmpty(hostId)) {
                    // mActivity must be a FragmentActivity, or this cast throws
                    // ClassCastException.
                    MeetingFacade.startZoomMeeting((FragmentActivity) mActivity, meetingNo, hostId, zak, mainName);
                    completeOperation();
                } else if ("joinZoom".equalsIgnoreCase(openMethod) && !TextUtils.isEmpty(meetingNo) && !TextUtils.isEmpty(password)) {
                    MeetingFacade.startZoomMeetingWithOptions((FragmentActivity) mActivity, meetingNo, password, true, true, mainName, false);
                    completeOperation();
                } else if ("jumpZoom".equalsIgnoreCase(openMethod) && !TextUtils.isEmpty(url)) {
                    MeetingFacade.closeZoomMeeting(mActivity, url);
                    completeOperation();
                } else {
                    sendError("02802", "参数错误");
                }
            }
        });
    }

    private void completeOperation() {
        // A persistent response gets an ADH5Result success; otherwise the pending response is sent
        // as it is.
        if (mResp.getPersistent()) {
            ADH5Result.sendSuccessResultToH5(mResp);
        } else {
            mResp.sendNow();
        }
    }

    private void sendError(String errCode, String errMsg) {
        if (mResp.getPersistent()) {
            // Falls back to the generic error when either the code or the message is empty.
            if (!TextUtils.isEmpty(errCode) && !TextUtils.isEmpty(errMsg)) {
                ADH5Result.sendErrorResultToH5(mResp, errCode, errMsg);
            } else {
                ADH5Result.sendErrorResultToH5(mResp);
            }
        } else {
            // A non-persistent response carries only the message; errCode is dropped.
            mResp.onFail(errMsg);
        }
    }
}
