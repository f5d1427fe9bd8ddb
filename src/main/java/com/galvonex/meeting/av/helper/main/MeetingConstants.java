package com.galvonex.meeting.av.helper.main;

import com.tencent.ilivesdk.adapter.CommonConstants;

/**
 * <p>
 * 腾讯多媒体操作相关的基础类型定义
 * </p>
 *
 */

public class MeetingConstants {
    /**
     * 屏幕分辨率相关
     */
    public static class ScreenShareType {
        /**
         * 超清
         */
        public static final int RESOLUTION_SUPER_HD = CommonConstants.Const_Screen_Super_HD;
        /**
         * 高清
         */
        public static final int RESOLUTION_HD = CommonConstants.Const_Screen_HD;
        /**
         * 标清
         */
        public static final int RESOLUTION_SD = CommonConstants.Const_Screen_SD;
    }
}
