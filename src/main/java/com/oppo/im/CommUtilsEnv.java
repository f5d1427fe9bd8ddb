/*
 * Holds process-wide environment state (a stored Context, a production flag and a schedule app id)
 * and reads current-user fields from Me. init stores the context, resolves the production flag
 * through initEnv, then calls UrlConstant.setUrl. getScanLoginToken builds a JSON body from the
 * user code and a server-synced timestamp and encrypts it through IMSecurity.
 */
package com.oppo.im;

import android.content.Context;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.utils.DateUtil;
import com.galvonex.language.LanguageManager;
import com.galvonex.utils.DeviceIdProvider;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CommUtilsEnv {
    private static Context context;
    public static boolean isPrd = false;
    public static String scheduleManagementAppId;

    /**
     * initEnv runs before UrlConstant.setUrl, so anything setUrl reads from isPrd already reflects
     * the saved server type.
     */
    public static void init(Context c, boolean prd, String scheduleAppId) {
        CommUtilsEnv.context = c;
        CommUtilsEnv.initEnv();
        UrlConstant.setUrl();
        scheduleManagementAppId = scheduleAppId ;
    }

    public static void setEnv(boolean prd) {
        CommUtilsEnv.isPrd = prd;
    }

    /**
     * Once isPrd is true it stays true. Otherwise the saved server type decides: 0 leaves it
     * unchanged, 9 sets it true, and any other nonzero value sets it false.
     */
    public static void initEnv() {
        if (CommUtilsEnv.isPrd == false) {
            int sType = AppPrefs.getServerType();
            if (sType != 0)
                CommUtilsEnv.isPrd = (sType == 9) ? true : false;
        } else {
            CommUtilsEnv.isPrd = true;
        }
    }

    public static Context getContext() {
        return context;
    }

    @Deprecated
    public static String getUserCode() {
        return Me.get().jobNo;
    }

    /**
     * The result is the encrypted bytes of {"username": jobNo, "timestamp": seconds}, turned into
     * a String with the default charset. Any exception, including one from encryption, returns "",
     * so callers must treat an empty string as no token.
     */
    public static String getScanLoginToken() {
        try {
            org.json.JSONObject bodyObj = new org.json.JSONObject();
            bodyObj.put("username", CommUtilsEnv.getUserCode());
            bodyObj.put("timestamp", DateUtil.getCurrentTimeSecondBySyncServer(
                    CommUtilsEnv.getContext()));

            String androidPackage = bodyObj.toString();
            // The first use of IMSecurity runs its static block, which calls initEnv and loads a
            // native library.
            byte[] content = IMSecurity.getInstance().encryptControl(
                    androidPackage.getBytes("utf-8"));
            return new String(content);
        } catch (Exception e) {
            return "";
        }
    }

    @Deprecated
    public static String getDevId() {
        return DeviceIdProvider.getInstance().getDeviceId();
    }

    public static boolean isIsPrd() {
        return isPrd;
    }

    public static void setIsPrd(boolean isPrd) {
        CommUtilsEnv.isPrd = isPrd;
    }

    public static String getUserId() {
        return Me.get().userId;
    }

    public static String getDeptId() {
        return Me.get().orgId;
    }

    /**
     * Any language other than Chinese maps to "en".
     */
    public static String getLocalLang() {
        return LanguageManager.isChinese() ? "zh-CN" : "en";
    }

    public static String getScheduleManagementAppId() {
        return scheduleManagementAppId;
    }

}
