/*
 * Wraps a reservation with a "now" timestamp and signup flag and turns the raw status code into a
 * ReservationStatus. getStatus measures the start time against the stored now, which is the server
 * value when parsed from a response and the device time when built with the constructor. The
 * getters read straight through videoReservation and throw NullPointerException when it is null.
 */
package com.galvonex.meeting.reservation.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 *
 * 预约包装类，便于判断预约状态，参与状态和其他不确定状态
 */
public class XVideoReservationWrap implements IProguardKeeper, Serializable {

    public static final int STATUS_NOT_START = 0; // 等待新建的视频会议或者是会议未开始
    public static final int STATUS_HAS_CANCEL = 1; // 已经取消
    public static final int STATUS_HAS_START = 2; // 已经开始
    public static final int STATUS_HAS_END = 3;  // 已经结束

    /**
     * 包装预约信息并记录当前时间
     */
    public XVideoReservationWrap(XVideoReservation reservation) {
        // Gson cannot run this constructor when parsing a response, since the class has no
        // no-argument constructor, so in that case now comes only from the JSON.
        videoReservation = reservation;
        now = System.currentTimeMillis();
    }

    @SerializedName("reservation")
    public XVideoReservation videoReservation;
    @SerializedName("now")
    public long now;
    @SerializedName("signup")
    public boolean signup;

    /**
     * 获取视频预约id
     */
    public String getReservationId() {
        return videoReservation.reservationId;
    }

    /**
     * 获取视频会议id
     */
    public String getLiveYzjId() {
        return videoReservation.yzjRoomId;
    }

    /**
     * 获取创建者id
     */
    public String getCreatorUid() {
        return videoReservation.creatorUid;
    }

    /**
     * 获取视频会议标题
     */
    public String getTitle() {
        return videoReservation.title;
    }

    /**
     * 获取视频会议描述
     */
    public String getDescription() {
        return videoReservation.description;
    }

    /**
     * 获取视频会议开始时间
     */
    public long getStartTime() {
        return videoReservation.startTime;
    }

    /**
     * @return 开始时间和当前时间的偏移值
     */
    public long getStartTimeOffset() {
        // 当前时间距离开始时间还有多少ms
        return videoReservation.startTime - now;
    }

    /**
     * One day in milliseconds, 86,400,000; the int product fits below 2^31 before widening to
     * long.
     */
    private static final long LONG_SEPARATE_TIME = 1000 * 60 * 60 * 24;

    /**
     * @return 获取视频会议状态
     */
    public ReservationStatus getStatus() {
        // Only code 0 depends on time. Codes 1 to 3 map straight across, and any other code falls
        // back to STATUS_NOT_START.
        switch (videoReservation.status) {
            case STATUS_NOT_START:
                // Example with one day = 86,400,000 ms: offset 100,000,000 gives NOT_START;
                // 7,200,000 (two hours ahead) gives START_TIME_CLOSE; 0 or -3,600,000 gives
                // START_TIME_OUT; -90,000,000 (25 hours late) gives HAS_CANCEL. Exactly one day
                // ahead counts as close, exactly one day late as cancelled.
                long startTimeOffset = getStartTimeOffset();
                if (startTimeOffset > LONG_SEPARATE_TIME) {
                    return ReservationStatus.STATUS_NOT_START;
                } else if (startTimeOffset > 0) {
                    return ReservationStatus.STATUS_START_TIME_CLOSE;
                }
                // 如果超出了开始的一天后，就取消了
                if (Math.abs(startTimeOffset) < LONG_SEPARATE_TIME) {
                    return ReservationStatus.STATUS_START_TIME_OUT;
                } else {
                    return ReservationStatus.STATUS_HAS_CANCEL;
                }
            case STATUS_HAS_CANCEL:
                return ReservationStatus.STATUS_HAS_CANCEL;
            case STATUS_HAS_START:
                return ReservationStatus.STATUS_HAS_START;
            case STATUS_HAS_END:
                return ReservationStatus.STATUS_HAS_END;
            default:
                return ReservationStatus.STATUS_NOT_START;
        }
    }

    /**
     * Client-side view of a reservation; the two extra values mark reservations still at code 0
     * near or past their start time.
     */
    public enum ReservationStatus {
        STATUS_NOT_START,
        // 开始时间快到但状态非开始状态需要单独处理
        STATUS_START_TIME_CLOSE,
        // 开始时间已到但状态非开始状态需要单独处理
        STATUS_START_TIME_OUT,
        STATUS_HAS_CANCEL,
        STATUS_HAS_START,
        STATUS_HAS_END
    }
}
