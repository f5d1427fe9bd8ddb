/*
 * Sends reservation and live-room requests for the reservation and live-stream client endpoints
 * and reports each outcome through a ResultCallback. Each public method builds a request object
 * for a fixed path via UrlUtils.buildUrl, adds form parameters and enqueues it on the NetManager
 * singleton, so the method returns before any result exists. The anonymous ResponseCallback then
 * maps the parsed response or NetworkException onto onResult. The class holds no fields, so calls
 * share no state and the code imposes no call order.
 */
package com.galvonex.meeting.reservation.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

public class ReservationApi {

    /**
     * On success errorMsg is null and t carries the payload; on failure errorMsg comes from
     * NetworkException.getErrorMessage, and t is null except in cancelReservation and
     * signUpReservation, which echo the reservationId back.
     */
    public interface ResultCallback<T> {
        void onResult(boolean isSuccess, T t, String errorMsg);
    }

    //创建预约，回调预约ID
    public void createReservation(String title, String description, long startTime, final ResultCallback<String> callback) {
        // The result handed to the caller is the reservationId read from the server's
        // XVideoReservation response, not anything supplied by the caller.
        XVideoReservateRequest request = new XVideoReservateRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/reservation/create"), new Response.ResponseCallback<XVideoReservation>() {

            @Override
            protected void onSuccess(XVideoReservation object) {
                handleReservation(object);
            }

            @Override
            protected void onFail(NetworkException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(false, null, e.getErrorMessage());
            }

            // A null callback or a null parsed reservation means onResult is never called, so the
            // caller gets neither success nor failure.
            private void handleReservation(XVideoReservation reservation) {
                if (callback != null && reservation != null)
                    callback.onResult(true, reservation.reservationId, null);
            }
        });
        // Titles longer than 15 characters are cut to their first 15; a title of exactly 15 is
        // sent whole. An empty title or description is omitted, not sent blank.
        if (!TextUtils.isEmpty(title))
            request.addParam("title", title.length() > 15 ? title.substring(0, 15) : title);
        if (!TextUtils.isEmpty(description))
            request.addParam("description", description);
        // startTime goes out as its decimal string with no range check, so zero or negative values
        // are sent as they are.
        request.addParam("startTime", String.valueOf(startTime));
        // Enqueuing is asynchronous: the callback fires later, after createReservation has
        // returned.
        NetManager.getInstance().enqueue(request);
    }

    //取消预约，回调预约ID
    public void cancelReservation(final String reservationId, final ResultCallback<String> callback) {
        // The caller's own reservationId is captured in the closure so both outcomes can report it
        // without reading the response body.
        XVideoReservateRequest request = new XVideoReservateRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/reservation/cancel"), new Response.ResponseCallback<XVideoReservation>() {

            @Override
            protected void onSuccess(XVideoReservation object) {
                handleReservation(object);
            }

            @Override
            protected void onFail(NetworkException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(false, reservationId, e.getErrorMessage());
            }

            // The parsed reservation is ignored, so any successful response, even one parsed to
            // null, reports success with the original reservationId.
            private void handleReservation(XVideoReservation reservation) {
                if (callback != null)
                    callback.onResult(true, reservationId, null);
            }
        });
        request.addParam("reservationId", reservationId);
        NetManager.getInstance().enqueue(request);
    }

    //开始预约，获取直播间信息
    public void startLive(String reservationId, final ResultCallback<XVideoGroup> callback) {
        // Unlike the other reservation calls this uses XVideoRequest, whose response is parsed
        // into an XVideoGroup holding the live room's information.
        XVideoRequest request = new XVideoRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/reservation/startLive"), new Response.ResponseCallback<XVideoGroup>() {

            @Override
            protected void onSuccess(XVideoGroup object) {
                handleGroup(object);
            }

            @Override
            protected void onFail(NetworkException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(false, null, e.getErrorMessage());
            }

            private void handleGroup(XVideoGroup group) {
                // The group is passed on even when it parsed to null, so success here does not
                // guarantee a non-null payload.
                if (callback != null)
                    callback.onResult(true, group, null);
            }
        });
        request.addParam("reservationId", reservationId);
        // Every startLive call sends this same fixed fromType value alongside the reservationId.
        request.addParam("fromType", "2");
        NetManager.getInstance().enqueue(request);
    }

    //获取预约信息
    public void getReservation(String reservationId, final ResultCallback<XVideoReservationWrap> callback) {
        XVideoReservationGetRequest request = new XVideoReservationGetRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/reservation/get"), new Response.ResponseCallback<XVideoReservationWrap>() {

            @Override
            protected void onSuccess(XVideoReservationWrap object) {
                handleWrap(object);
            }

            @Override
            protected void onFail(NetworkException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(false, null, e.getErrorMessage());
            }

            private void handleWrap(XVideoReservationWrap wrap) {
                // As in createReservation, a null wrap suppresses the callback entirely rather
                // than reporting a failure.
                if (callback != null && wrap != null)
                    callback.onResult(true, wrap, null);
            }
        });
        request.addParam("reservationId", reservationId);
        NetManager.getInstance().enqueue(request);
    }

    //预约报名
    public void signUpReservation(final String reservationId, final ResultCallback<String> callback) {
        // Follows the same pattern as cancelReservation: the response body is ignored and the
        // caller's reservationId is returned on success or failure.
        XVideoReservateRequest request = new XVideoReservateRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/reservation/signup"), new Response.ResponseCallback<XVideoReservation>() {

            @Override
            protected void onSuccess(XVideoReservation object) {
                handleReservation(object);
            }

            @Override
            protected void onFail(NetworkException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(false, reservationId, e.getErrorMessage());
            }

            private void handleReservation(XVideoReservation reservation) {
                if (callback != null)
                    callback.onResult(true, reservationId, null);
            }
        });
        request.addParam("reservationId", reservationId);
        NetManager.getInstance().enqueue(request);
    }

    //查询视频会议状态
    public void getRoomStat(String yzjRoomId, final ResultCallback<XVideoStat> callback) {
        // This call is keyed by yzjRoomId rather than a reservationId, and it uses its own request
        // type whose response parses into XVideoStat.
        XVideoStatRequest request = new XVideoStatRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/stat"), new Response.ResponseCallback<XVideoStat>() {

            @Override
            protected void onSuccess(XVideoStat object) {
                handleStat(object);
            }

            @Override
            protected void onFail(NetworkException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(false, null, e.getErrorMessage());
            }

            private void handleStat(XVideoStat stat) {
                // The stat object is forwarded without a null check, so a success callback may
                // carry null.
                if (callback != null)
                    callback.onResult(true, stat, null);
            }
        });
        request.addParam("yzjRoomId", yzjRoomId);
        NetManager.getInstance().enqueue(request);
    }
}
