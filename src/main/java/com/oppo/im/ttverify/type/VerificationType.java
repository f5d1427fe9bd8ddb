package com.oppo.im.ttverify.type;

/**
 * 验证类型
 *
 */
public interface VerificationType {
    /**
     * 无验证
     */
    int VERIFICATION_NONE = 0;
    /**
     * 手势验证
     */
    int VERIFICATION_GESTURE = 1;
    /**
     * 指纹验证
     */
    int VERIFICATION_FINGER = 2;
    /**
     * 人脸
     */
    int VERIFICATION_FACE = 3;
}
