/*
 * Caches login-related values in account preferences. The password and the login verification code
 * are stored as Base64 DES ciphertext; focus-push settings, fold switches and a desktop login
 * timestamp are stored in plain form. Reading the password moves a legacy plaintext password into
 * the encrypted slot on first use. Focus-push and fold keys carry the current user id as a prefix,
 * so each account keeps its own values, and the fold setters notify listeners through EventBus
 * after writing.
 */
package com.melvenix.android.data.prefs.settings;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.galvonex.config.EnvConfig;
import com.galvonex.im.FoldStateChangedEvent;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录相关信息的缓存
 *
 */
public final class LoginCache {
    // DES takes 8 bytes of key and IV: the first 8 of the configured key
    private static final byte[] keyBytes = java.util.Arrays.copyOf(EnvConfig.getEncryptKey2().getBytes(), 8);


    /**
     * An empty "user_mmid" is taken as the unmigrated state. The legacy password is encrypted into
     * "user_mmid", cleared from the old store and returned as plaintext. If the legacy password is
     * empty too, the slot stays empty and the same path runs again on the next call.
     */
    public static String getPassword() {
        String mmid = AccountHelper.getInstance().getStringValue("user_mmid", "");
        if (mmid.equals("")) {
            // 从旧的存储中迁移登录密码
            String oldPwd = EmpSettings.getInstance().getPassword();
            setPassword(oldPwd);
            EmpSettings.getInstance().setPassword("");
            return oldPwd;
        } else {
            // 获取密文
            return decryptDes(AccountHelper.getInstance().getStringValue("user_mmid", ""));
        }
    }

    /**
     * Compares ciphertexts instead of decrypting: with a fixed key and IV, CBC encryption of the
     * same text always produces the same Base64 string, so equal passwords give equal strings.
     */
    public static boolean isPasswordMatch(String pwd) {
        return encryptDes(pwd).equals(AccountHelper.getInstance().getStringValue("user_mmid", ""));
    }

    public static void setPassword(String pwd) {
        // An empty value is stored as empty rather than encrypted, which getPassword reads as the
        // unmigrated state.
        if ("".equals(pwd)) {
            AccountHelper.getInstance().putStringValue("user_mmid", "");
            return;
        }
        // 保存加密后的密码
        AccountHelper.getInstance().putStringValue("user_mmid", encryptDes(pwd));
    }

    public static String getLoginVerifyCode() {
        // 获取密文
        return decryptDes(AccountHelper.getInstance().getStringValue("LoginVerifyCode", ""));
    }

    /**
     * Mirrors setPassword: empty is written as empty, anything else as ciphertext.
     */
    public static void setLoginVerifyCode(String code) {
        if ("".equals(code)) {
            AccountHelper.getInstance().putStringValue("LoginVerifyCode", "");
            return;
        }
        // 保存加密后的验证码
        AccountHelper.getInstance().putStringValue("LoginVerifyCode", encryptDes(code));
    }

    /**
     * Encrypts the UTF-8 bytes with DES/CBC/PKCS5Padding, using keyBytes as both key and IV, and
     * Base64-encodes the result. Any exception gives an empty string, so a failed encryption
     * stores "".
     */
    private static String encryptDes(String source) {
        String resultBase64str = "";
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKey deskey = new SecretKeySpec(keyBytes, "DES");
            IvParameterSpec iv = new IvParameterSpec(keyBytes);
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, deskey, iv);
            byte[] result = cipher.doFinal(source.getBytes("UTF-8"));
            resultBase64str = Base64Util.encode(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBase64str;
    }

    /**
     * Reverses encryptDes with the same key and IV construction, so the two must change together
     * or stored values stop decrypting. Cipher errors, such as bad padding, are printed and yield
     * an empty string.
     */
    private static String decryptDes(String source) {
        String decryptStr = "";
        byte[] sourceBase64Byte = Base64Util.decode(source);
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKey deskey = new SecretKeySpec(keyBytes, "DES");
            IvParameterSpec iv = new IvParameterSpec(keyBytes);
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, deskey, iv);
            byte[] decryptedData = cipher.doFinal(sourceBase64Byte);
            decryptStr = new String(decryptedData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptStr;
    }

    public static void setFocusPushState(String json) {
        // Keyed by the current user id, so each account keeps its own focus-push state;
        // getFocusPushState returns "none" when unset.
        AccountHelper.getInstance().putStringValue(AccountHelper.getWbUserId() + "_FocusPushState", json);
    }

    public static String getFocusPushState() {
        return AccountHelper.getInstance().getStringValue(AccountHelper.getWbUserId() + "_FocusPushState", "none");
    }

    public static void setFocusPushMeeting(String json) {
        AccountHelper.getInstance().putStringValue(AccountHelper.getWbUserId() + "_FocusPushMeeting", json);
    }

    public static String getFocusPushMeeting() {
        // Defaults to "1" when no value was saved for this user.
        return AccountHelper.getInstance().getStringValue(AccountHelper.getWbUserId() + "_FocusPushMeeting", "1");
    }

    public static void setFocusPushWork(String json) {
        AccountHelper.getInstance().putStringValue(AccountHelper.getWbUserId() + "_FocusPushWork", json);
    }

    public static String getFocusPushWork() {
        // Defaults to "12345,9:00" when nothing was saved.
        return AccountHelper.getInstance().getStringValue(AccountHelper.getWbUserId() + "_FocusPushWork", "12345,9:00");
    }


    public static void setFocusPushWorkTimezone(String json) {
        AccountHelper.getInstance().putStringValue(AccountHelper.getWbUserId() + "_FocusPushWorkTimezone", json);
    }

    public static String getFocusPushWorkTimezone() {
        // Defaults to "GMT+08:00" when nothing was saved.
        return AccountHelper.getInstance().getStringValue(AccountHelper.getWbUserId() + "_FocusPushWorkTimezone", "GMT+08:00");
    }

    public static void setFocusPushEndTime(String json) {
        AccountHelper.getInstance().putStringValue(AccountHelper.getWbUserId() + "_FocusPushEndTime", json);
    }

    public static String getFocusPushEndTime() {
        // Falls back to a fixed text when nothing was saved for this user.
        return AccountHelper.getInstance().getStringValue(AccountHelper.getWbUserId() + "_FocusPushEndTime", "\u660e\u5929 9\u70b9");
    }

    /**
     * 是否打开应用分类标记
     */

    public static boolean isAppCategoryIndicatorOn() {
        // Without local contacts the indicator is always on. Otherwise a stored per-user flag
        // decides, and its key uses the Me id rather than the WbUserId used elsewhere here.
        if (Cache.hasLocalContacts()) {
            return AccountHelper.getInstance().getBooleanValue(Me.get().id + "AppCategoryIndicator");
        } else {
            return true;
        }
    }

    public static void setFoldDoNotDisturbGroups(boolean isToFold) {
        AccountHelper.getInstance().putBooleanValue(AccountHelper.getWbUserId() + "EnableFoldDoNotDisturbGroups", isToFold);

        // Posted after the write, so listeners that re-read the setting get the new value.
        EventBus.post(new FoldStateChangedEvent());
    }

    public static void setFoldExternalGroups(boolean isToFold) {
        AccountHelper.getInstance().putBooleanValue(AccountHelper.getWbUserId() + "EnableFoldExternalGroups", isToFold);

        EventBus.post(new FoldStateChangedEvent());
    }

    public static boolean isFoldExternalGroupsOn() {
        // Off unless it was switched on for this user.
        return AccountHelper.getInstance().getBooleanValue2(AccountHelper.getWbUserId() + "EnableFoldExternalGroups", false);
    }

    public static void setDesktopLoginStateUpdateTime(long time) {
        AccountHelper.getInstance().putLongValue("DesktopLoginStateUpdateTime", time);
    }

    public static long getDesktopLoginStateUpdateTime() {
        // 0 when no time has been stored.
        return AccountHelper.getInstance().getLongValue2("DesktopLoginStateUpdateTime", 0L);
    }

    public static long getLoginStatusUpdateTime() {
        // Alias for getDesktopLoginStateUpdateTime.
        return getDesktopLoginStateUpdateTime();
    }

    public static void setCheckCode(String code) {
        // Alias that stores the code encrypted through setLoginVerifyCode.
        setLoginVerifyCode(code);
    }
}
