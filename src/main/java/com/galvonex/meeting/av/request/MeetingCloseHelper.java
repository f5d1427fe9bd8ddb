/*
 * Closes the current meeting by building a close-room request with the caller's callback and
 * enqueuing it.
 */
package com.galvonex.meeting.av.request;

import com.galvonex.meeting.common.request.ToastResponseCallback;

/**
 * 会议关闭帮助类
 */
public class MeetingCloseHelper {

    /**
     * 关闭会议
     */
    public static void close(ToastResponseCallback<String> callback) {
        MeetingCloseRequest.create(callback).send();

    }

}
