/*
 * Defines numeric server error codes as public static ints and maps some of them to localized
 * message strings. Most codes put a status number first and a suffix after it, so 40107 is 401
 * followed by 07. The static block reads each message once from string resources into
 * CODE_TO_MESSAGE when the class is first initialized. getCodeMsg looks up that table by exact
 * code. isCreateExtGroup tests for one code that has no constant of its own.
 */
package com.melvenix.android.exception;

import android.util.SparseArray;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

public class ExceptionCodeMessage {

    /**
     * No message is registered for this code below, so getCodeMsg(40000) returns null.
     */
    public static int CODE_400_00 = 40000;

    public static int CODE_400_01 = 40001;

    public static int CODE_400_02 = 40002;

    public static int CODE_400_03 = 40003;

    public static int CODE_400_04 = 40004;

    public static int CODE_400_05 = 40005;

    public static int CODE_400_06 = 40006;

    public static int CODE_400_07 = 40007;

    public static int CODE_400_08 = 40008;

    public static int CODE_400_09 = 40009;

    public static int CODE_400_10 = 40010;

    public static int CODE_400_11 = 40011;

    public static int CODE_400_12 = 40012;

    /**
     * From this constant through CODE_400_23, no message is registered, so lookups of 40013 to
     * 40023 return null.
     */
    public static int CODE_400_13 = 40013;

    public static int CODE_400_14 = 40014;

    public static int CODE_400_15 = 40015;

    public static int CODE_400_16 = 40016;

    public static int CODE_400_17 = 40017;

    public static int CODE_400_18 = 40018;

    public static int CODE_400_19 = 40019;

    public static int CODE_400_20 = 40020;

    public static int CODE_400_21 = 40021;

    public static int CODE_400_22 = 40022;

    public static int CODE_400_23 = 40023;

    public static int CODE_401_01 = 40101;

    public static int CODE_401_02 = 40102;

    public static int CODE_401_03 = 40103;

    public static int CODE_401_04 = 40104;

    public static int CODE_401_05 = 40105;

    public static int CODE_401_06 = 40106;

    public static int CODE_401_07 = 40107;

    public static int CODE_401_08 = 40108;

    public static int CODE_401_09 = 40109;

    public static int CODE_401_10 = 40110;

    public static int CODE_401_11 = 40111;

    public static int CODE_401_12 = 40112;

    public static int CODE_401_13 = 40113;

    public static int CODE_401_14 = 40114;

    public static int CODE_401_15 = 40115;

    public static int CODE_401_16 = 40116;

    public static int CODE_401_17 = 40117;

    public static int CODE_401_18 = 40118;

    public static int CODE_403_01 = 40301;

    /**
     * This value has six digits (403601), unlike its five-digit neighbours. Lookup is by exact
     * key, so a caller must pass 403601; 40360 or 40361 will not match.
     */
    public static int CODE_403_601 = 403601;

    public static int CODE_403_62 = 40362;

    public static int CODE_500_01 = 50001;

    public static int CODE_500_02 = 50002;

    /**
     * CODE_500_03 through CODE_500_05 have no entry in CODE_TO_MESSAGE, so getCodeMsg yields null
     * for them.
     */
    public static int CODE_500_03 = 50003;

    public static int CODE_500_04 = 50004;

    public static int CODE_500_05 = 50005;

    /**
     * Underscores in Java numeric literals only separate digits, so this value is 100201001. The
     * two constants below are 130101001 and 130101002. None of the constants from here to the
     * table is registered in CODE_TO_MESSAGE. Some of them share a number, such as
     * ERR_CODE_FILE_MOVE and ERR_CODE_FREECALL_ACCOUNT_NOTEXIST at 1001, so the number alone
     * cannot tell them apart.
     */
    public static int CODE_EVENT_ERROR = 10020_1001;
    //未认证企业异常码
    public static int CODE_NON_CERTIFIED_ENTERPRISES = 13010_1001;
    //未受信任终端异常码
    public static int CODE_NON_TRUSTED_DEVICE = 13010_1002;

    //企业信息不存在
    public static int ERR_CODE_ACCOUNT_NOTEXIST = 100004;
    //批量邀请成员/发出连接第三方企业邮件申请等多次操作后，仍然有未发送成功的信息
    public static int ERR_CODE_FILE_MOVE = 1001;
    //拼接域名时，域名已存在(服务器异常)
    public static int ERR_CODE_ENTERPRISE_EXISTED = 100016;
    //开通/续费密码错误
    public static int ERR_CODE_INVALID_PWD = 1004;
    //已开通的企业允许再次开通
    public static int ERR_CODE_ENTERPRISE_EXISTED_YZJ = 900010;
    //未绑定第三方手机号
    public static int ERR_CODE_THIRD_BIND_PHONE = 2020;
    //未创建企业
    public static int ERR_CODE_NO_ENTERPRISE = 2025;
    //企业名称高危
    public static int ERR_CODE_NAME_SHOULD_CHECK = 20001;
    //企业名称不可用
    public static int ERR_CODE_NAME_EXISTED = 30023;
    //组织账号未激活
    public static int ERR_CODE_ACCOUNT_NOTACTIVATED = 1010;
    //域账号验证绑定手机号
    public static int ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE = 1020;
    //域账号验证修改密码
    public static int ERR_CODE_DOMAIN_AUTHENTICATION_NEED_MODIFY_PWD = 22222;
    //账号没有绑定手机号
    public static int ERR_CODE_JDY_PHONE_NOT_BIND = 100031;
    //账号手机号未激活
    public static int ERR_CODE_JDY_PHONE_NOT_VERIFY = 100032;

    //云会议账号不存在
    public static int ERR_CODE_FREECALL_ACCOUNT_NOTEXIST = 1001;
    //用户没有绑定手机号
    public static int ERR_CODE_FREECALL_NO_BINDED_PHONE = 1002;
    //会议呼叫失败
    public static int ERR_CODE_FREECALL_CALL_FAILED = 1003;
    //会议时长不足
    public static int ERR_CODE_FREECALL_NO_TIME = 1004;
    //会议获取主持码失败
    public static int ERR_CODE_FREECALL_APPLY_ACCOUNT_FAILED = 1005;
    //超过最大会议席位数
    public static int ERR_CODE_FREECALL_MAX_CALLING = 2002;
    //主持人所在地区没有权限
    public static int ERR_CODE_FREECALL_CALLER_DISPLAYNUM_STATE_ERROR = 1006;
    //所在区域无权限
    public static int ERR_CODE_FREECALL_AREA_ERROR = 1007;
    //获取TOKEN 失败
    public static int ERR_CODE_FREECALL_TOKEN_FAILED = 1000;

    /**
     * Keys are the values the CODE_ fields held when the static block ran. None of the fields is
     * final, so reassigning one later does not move or add its entry.
     */
    public static SparseArray<String> CODE_TO_MESSAGE = new SparseArray<>();

    static {
        // Static field initializers and this block run in textual order, so the map declared above
        // already exists here. Each message string is fetched from resources once, at class
        // initialization, and the stored string is what every later lookup returns.
        CODE_TO_MESSAGE.put(CODE_400_01, ResourceUtils.getStringById(R.string.ext_17));
        CODE_TO_MESSAGE.put(CODE_400_02, ResourceUtils.getStringById(R.string.ext_18));
        CODE_TO_MESSAGE.put(CODE_400_03, ResourceUtils.getStringById(R.string.ext_19));
        CODE_TO_MESSAGE.put(CODE_400_04, ResourceUtils.getStringById(R.string.ext_20));
        CODE_TO_MESSAGE.put(CODE_400_05, ResourceUtils.getStringById(R.string.ext_21));
        CODE_TO_MESSAGE.put(CODE_400_06, ResourceUtils.getStringById(R.string.ext_22));
        CODE_TO_MESSAGE.put(CODE_400_07, ResourceUtils.getStringById(R.string.ext_23));
        CODE_TO_MESSAGE.put(CODE_400_08, ResourceUtils.getStringById(R.string.ext_24));
        CODE_TO_MESSAGE.put(CODE_400_09, ResourceUtils.getStringById(R.string.ext_25));
        CODE_TO_MESSAGE.put(CODE_400_10, ResourceUtils.getStringById(R.string.ext_26));
        CODE_TO_MESSAGE.put(CODE_400_11, ResourceUtils.getStringById(R.string.ext_27));
        CODE_TO_MESSAGE.put(CODE_400_12, ResourceUtils.getStringById(R.string.ext_28));

        CODE_TO_MESSAGE.put(CODE_401_01, ResourceUtils.getStringById(R.string.ext_29));
        CODE_TO_MESSAGE.put(CODE_401_02, ResourceUtils.getStringById(R.string.ext_30));
        CODE_TO_MESSAGE.put(CODE_401_03, ResourceUtils.getStringById(R.string.ext_31));
        CODE_TO_MESSAGE.put(CODE_401_04, ResourceUtils.getStringById(R.string.ext_32));
        CODE_TO_MESSAGE.put(CODE_401_05, ResourceUtils.getStringById(R.string.ext_33));
        CODE_TO_MESSAGE.put(CODE_401_06, ResourceUtils.getStringById(R.string.ext_34));
        CODE_TO_MESSAGE.put(CODE_401_07, ResourceUtils.getStringById(R.string.ext_35));
        CODE_TO_MESSAGE.put(CODE_401_08, ResourceUtils.getStringById(R.string.ext_36));
        CODE_TO_MESSAGE.put(CODE_401_09, ResourceUtils.getStringById(R.string.ext_37));
        CODE_TO_MESSAGE.put(CODE_401_10, ResourceUtils.getStringById(R.string.ext_38));
        CODE_TO_MESSAGE.put(CODE_401_11, ResourceUtils.getStringById(R.string.ext_39));
        CODE_TO_MESSAGE.put(CODE_401_12, ResourceUtils.getStringById(R.string.ext_40));
        CODE_TO_MESSAGE.put(CODE_401_13, ResourceUtils.getStringById(R.string.ext_41));
        CODE_TO_MESSAGE.put(CODE_401_14, ResourceUtils.getStringById(R.string.ext_42));
        CODE_TO_MESSAGE.put(CODE_401_15, ResourceUtils.getStringById(R.string.ext_43));
        CODE_TO_MESSAGE.put(CODE_401_16, ResourceUtils.getStringById(R.string.ext_44));
        CODE_TO_MESSAGE.put(CODE_401_17, ResourceUtils.getStringById(R.string.ext_45));
        CODE_TO_MESSAGE.put(CODE_401_18, ResourceUtils.getStringById(R.string.ext_46));

        CODE_TO_MESSAGE.put(CODE_403_01, ResourceUtils.getStringById(R.string.ext_47));
        CODE_TO_MESSAGE.put(CODE_403_601, ResourceUtils.getStringById(R.string.ext_48));
        CODE_TO_MESSAGE.put(CODE_403_62, ResourceUtils.getStringById(R.string.ext_49));

        CODE_TO_MESSAGE.put(CODE_500_01, ResourceUtils.getStringById(R.string.ext_50));
        CODE_TO_MESSAGE.put(CODE_500_02, ResourceUtils.getStringById(R.string.ext_51));
    }

    /**
     * The code is matched as an exact key. getCodeMsg(40101) returns the string stored from
     * ext_29, while an unregistered code such as 40000 or 1001 returns null, because
     * SparseArray.get gives null for a missing key. Callers must handle that null.
     */
    public static String getCodeMsg(int errorCode) {
        return CODE_TO_MESSAGE.get(errorCode);
    }

    /**
     * The code is compared against the literal 40300. That value is none of the constants above
     * (CODE_403_01 is 40301) and has no entry in CODE_TO_MESSAGE.
     */
    public static boolean isCreateExtGroup(int errorCode) {
        return errorCode == 40300;
    }

}
