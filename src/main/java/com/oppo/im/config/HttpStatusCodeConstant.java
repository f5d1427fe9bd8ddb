/*
 * Holds integer result codes as public static final int constants, grouped by feature, for
 * comparison against the status value an interface returns. The class has no state and no methods.
 * Each field is a compile-time constant, so Java copies its value into every class that reads it,
 * and a changed value takes effect there only after those classes are recompiled. Several names
 * share one value, so a check against one also matches the others, and two such names cannot both
 * be case labels in one switch on the same int. The last group declares ten fields in a single
 * comma-separated statement that shares one set of modifiers.
 */
package com.oppo.im.config;

/**
 * 接口状态码常量
 */
public class HttpStatusCodeConstant {
    /**
     * RESULT_PREVIEW_FILE_0 and RESULT_JOIN_GROUP_QRCODE_0 also hold zero, so a test against any
     * of the three succeeds for the same code.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_DO_NOT_USE_TT = 60404;
    public static final int RESULT_DO_NOT_USE_TT_886 = 886;
    /**
     * The value 60050 matches RESULT_PASSWORD_QRCODE_60050 below, so the number alone cannot tell
     * the two groups apart.
     */
    public static final int RESULT_WORKBENCH_ERRORCODE_60160 = 60160;
    public static final int RESULT_WORKBENCH_ERRORCODE_60050 = 60050;
    public static final int RESULT_WORKBENCH_ERRORCODE_60052 = 60052;
    //预览文件的接口状态码
    public static final int RESULT_PREVIEW_FILE_0 = 0;
    public static final int RESULT_PREVIEW_FILE_1 = 1;
    public static final int RESULT_PREVIEW_FILE_2 = 2;
    public static final int RESULT_PREVIEW_FILE_3 = 3;
    public static final int RESULT_PREVIEW_FILE_4 = 4;
    public static final int RESULT_PREVIEW_FILE_5 = 5;
    public static final int RESULT_PREVIEW_FILE_6 = 6;
    public static final int RESULT_PREVIEW_FILE_7 = 7;
    public static final int RESULT_PREVIEW_FILE_8 = 8;
    /**
     * After 8 the preview codes jump to 17, and no constant in this class holds a value from 9
     * through 16.
     */
    public static final int RESULT_PREVIEW_FILE_17 = 17;
    public static final int RESULT_PREVIEW_FILE_18 = 18;
    public static final int RESULT_PREVIEW_FILE_19 = 19;
    public static final int RESULT_PREVIEW_FILE_20 = 20;
    public static final int RESULT_PREVIEW_FILE_21 = 21;
    public static final int RESULT_PREVIEW_FILE_22 = 22;
    public static final int RESULT_PREVIEW_FILE_23 = 23;
    public static final int RESULT_PREVIEW_FILE_24 = 24;
    public static final int RESULT_PREVIEW_FILE_25 = 25;

    /**
     * This group spans 40000 to 40004 plus 50000 and -1. Declaration order does not affect the
     * values, so 40003 appearing before 40002 changes nothing.
     */
    public static final int LOGIN_MO_ERROR_NO_SECRET = 40000;
    //二维码值无法识别
    public static final int LOGIN_MO_ERROR_CANT_TICKET = 40001;
    //二维码值已过期
    public static final int LOGIN_MO_ERROR_TIME_TICKET = 40003;
    //二维码值错误
    public static final int LOGIN_MO_ERROR_ERROR_TICKET = 40002;

    public static final int LOGIN_MO_ERROR_NO_PERMISSION = 40004;
    public static final int LOGIN_MO_ERROR_SERVER_MAINTENANCE = 50000;
    /**
     * This is the only negative value here, so a range test such as code >= 40000 does not match
     * it.
     */
    public static final int LOGIN_MO_ERROR_ERROR_SERVER = -1;


    /**
     * The value 3 is also RESULT_PREVIEW_FILE_3, so it does not show on its own which group a
     * response came from.
     */
    public static final int RESULT_SSO_REFRESH_3 = 3;


    /*authenticate*/
    public static final int RESULT_AUTHENTICATE_ERROR_60070 = 60070;
    public static final int RESULT_AUTHENTICATE_ERROR_60071 = 60071;
    public static final int RESULT_AUTHENTICATE_ERROR_60072 = 60072;

    //绑定密保
    public static final int BIND_SECURITY_PASSWORD_ERROR = 60141;
    /**
     * This value is declared after 60141 but is one lower; the order has no effect on either
     * value.
     */
    public static final int BIND_SECURITY_PASSWORD_BYCODE_ERROR = 60140;

    public static final int RESULT_BIND_DEVICE_ERROR_60110 = 60110;

    public static final int RESULT_UPDATED_ERROR_60130 = 60130;

    public static final int RESULT_GROUP_QRCODE_60170 = 60170;

    //重置密码的结果码
    public static final int RESET_PASSWORD_ERROR_60045 = 60045;
    /**
     * Reset-password codes run without gaps from 60045 to 60049, just below the shared value
     * 60050.
     */
    public static final int RESET_PASSWORD_ERROR_60046 = 60046;
    public static final int RESET_PASSWORD_ERROR_60047 = 60047;
    public static final int RESET_PASSWORD_ERROR_60048 = 60048;
    public static final int RESET_PASSWORD_ERROR_60049 = 60049;

    /**
     * The values 60030 to 60033 here equal RESULT_PASSWORD_QRCODE_60030 to 60033. The names for
     * 60040 to 60043 further down match their QR code counterparts in the same way.
     */
    public static final int CHANGE_PASSWORD_EMPTY=60030;
    public static final int CHANGE_PASSWORD_DIFF=60031;
    //用户名格式不正确，支持手机、邮箱、英文或数字
    public static final int CHANGE_PASSWORD_UNSUITABLE=60032;
    public static final int CHANGE_PASSWORD_UNKNOW=60033;
    //错误点过多
    public static final int CHANGE_PASSWORD_ERROR_60034=60034;
    public static final int CHANGE_PASSWORD_ERROR_60035=60035;
    public static final int CHANGE_PASSWORD_ERROR_60036=60036;
    public static final int CHANGE_PASSWORD_ERROR_60037=60037;
    public static final int CHANGE_PASSWORD_ERROR_60038=60038;

    //用户名不合法
    public static final int CHANGE_PASSWORD_USERNAME_INVALID = 60040;
    public static final int CHANGE_PASSWORD_PASSWORD_ERROR = 60041;
    public static final int CHANGE_PASSWORD_INVALID_METHOD = 60042;

    public static final int CHANGE_PASSWORD_INVALID_CODE =60043;
    /**
     * At 60064 this lies outside the 60030 to 60043 span used by the other change-password codes.
     */
    public static final int CHANGE_PASSWORD_ERROR_UNKNOW = 60064;

    //加入群的二维码的出错码
    public static final int RESULT_JOIN_GROUP_QRCODE_0 = 0;
    /**
     * The join-group codes skip 60173 and 60174, and 60170 is declared separately as
     * RESULT_GROUP_QRCODE_60170.
     */
    public static final int RESULT_JOIN_GROUP_QRCODE_60171= 60171;
    public static final int RESULT_JOIN_GROUP_QRCODE_60172= 60172;
    public static final int RESULT_JOIN_GROUP_QRCODE_60175= 60175;
    public static final int RESULT_JOIN_GROUP_QRCODE_60176= 60176;

    //密码相关二维码的接口状态码
    public static final int RESULT_PASSWORD_QRCODE_60030 = 60030;
    public static final int RESULT_PASSWORD_QRCODE_60031 = 60031;
    public static final int RESULT_PASSWORD_QRCODE_60032 = 60032;
    public static final int RESULT_PASSWORD_QRCODE_60033 = 60033;
    public static final int RESULT_PASSWORD_QRCODE_60040 = 60040;
    public static final int RESULT_PASSWORD_QRCODE_60041 = 60041;
    public static final int RESULT_PASSWORD_QRCODE_60042 = 60042;
    public static final int RESULT_PASSWORD_QRCODE_60043 = 60043;
    public static final int RESULT_PASSWORD_QRCODE_60044 = 60044;
    /**
     * The value 60050 repeats the workbench constant. 60044, 60051 and 60060 to 60062 appear only
     * in this group.
     */
    public static final int RESULT_PASSWORD_QRCODE_60050 = 60050;
    public static final int RESULT_PASSWORD_QRCODE_60051 = 60051;
    public static final int RESULT_PASSWORD_QRCODE_60060 = 60060;
    public static final int RESULT_PASSWORD_QRCODE_60061 = 60061;
    public static final int RESULT_PASSWORD_QRCODE_60062 = 60062;



    /*login*/
    //PC二维码登录
    public static final int RESULT_LOGIN_QRCODE_60020 = 60020;
    /**
     * The PC login QR codes form an unbroken run from 60020 to 60025.
     */
    public static final int RESULT_LOGIN_QRCODE_60021 = 60021;
    public static final int RESULT_LOGIN_QRCODE_60022 = 60022;
    public static final int RESULT_LOGIN_QRCODE_60023 = 60023;
    public static final int RESULT_LOGIN_QRCODE_60024 = 60024;
    public static final int RESULT_LOGIN_QRCODE_60025 = 60025;

    /**
     * 60300 and 60301 are the only values in the 603xx range.
     */
    public static final int RESULT_LOGIN_SSO_FAILED = 60300;
    public static final int RESULT_LOGIN_SSO_TOO_MUCH_TIMES = 60301;

    //绑定密保
    /**
     * 绑定哪一个
     */
    public static final int VALID_VERIFY = 12103,

    /**
     * 邮箱
     */
    NOT_VALID_VERIFY_EMAIL = 12104,

    /**
     * 手机
     */
    NOT_VALID_VERIFY_MOBLIE = 12105,

    /**
     * 因为验证次数的原因， 并且提示一个时间过期日期
     */
    UNABLE_VERIFY = 12102,

    /**
     * 验证码失效
     */
    VERIFICATION_CODE_EXPIRED = 12107,
    /**
     * 账号输入错误
     */
    INVALID_USERNAME = 12101,

    /**
     * 用户名或密码不正确
     */
    USERNAME_OR_PASSWORD_ERROR = 12201,

    /**
     * 修改密码失败
     */
    CHANGE_PASSWORD_FAIL = 12202,

    /**
     * 发送过快
     */
    SEND_TOO_FAST = 12106,
    /**
     * 其他错误
     */
    UNKOWN_ERROR = 99;
}
