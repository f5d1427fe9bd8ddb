/*
 * Declares three short string keys; interface fields are implicitly public, static and final.
 */
package com.oppo.im.config;

public interface LocalSpConstants {
    //手势密码
    String VERIFICATION_GESTURE = "ver_ges";
    //手势密码锁定的时间戳
    String GESTURE_LOCK_TIMESTAMP = "ges_lock";
    //保存最后一次解锁方式
    String LAST_VERIFICATION_MODE = "last_ver_mode";
}
