package com.oppo.im.ttverify.type;

/**
 * 系统指纹验证状态
 *
 */
public interface FingerTipType {
    /**
     * 正常
     */
    int FINGER_NORMAL = 0;
    /**
     * 系统不支持，小于6.0
     */
    int FINGER_SYSTEM_API_ERROR = 1;
    /**
     * 指纹权限没开
     */
    int FINGER_PERMISSION_DENIED_ERROE = 2;
    /**
     * 没有指纹硬件
     */
    int FINGER_HARDWARE_MISSIING_ERROR = 3;
    /**
     * 手机没有录入指纹
     */
    int FINGER_NO_FINGERPRINTERS_ENROOLED_ERROR = 5;
    /**
     * 指纹多次识别失败
     */
    int FINGER_FINGERPRINTERS_FAILED_ERROR = 6;
}
