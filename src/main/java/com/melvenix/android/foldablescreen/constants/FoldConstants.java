/*
 * Holds shared request codes and an intent key for the foldable-screen screens; the three request
 * codes are distinct consecutive integers.
 */
package com.melvenix.android.foldablescreen.constants;

public class FoldConstants {

    public static final int REQ_MODIFY_WORK_STATUS = 0xFF01;

    public static final int REQ_MODIFY_INFO = 0xFF02;

    /**跳转到pc端登录提示页面*/
    public static final int REQ_GOTO_DESKTOP_LOGIN_STATUS = 0xFF03;

    /**外部分享进入标识符*/
    public static final String SHARE_FROM_OUTER = "share_from_outer";

}
