package com.oppo.im.ttverify.type;

/**
 * 系统人脸验证状态
 */
public interface FaceTipType {
    /**
     * 正常
     */
    int FACE_NORMAL = 0;
    /**
     * 系统不支持，小于8.0
     */
    int FACE_SYSTEM_API_ERROR = 1;
    /**
     * camera权限没开
     */
    int FACE_PERMISSION_DENIED_ERROE = 2;
    /**
     * 没有人脸硬件
     */
    int FACE_HARDWARE_MISSIING_ERROR = 3;
    /**
     * 手机没有录入人脸
     */
    int FACE_NO_FACE_ENROOLED_ERROR = 5;
    /**
     * 人脸多次识别失败
     */
    int FACE_MORE_FAILED_ERROR = 6;
    /**
     * 不支持的面容
     */
    int FACE_HARDWARE_SUPPORT_ERROR = 7;
}
