package com.galvonex.func.scan.utils;

import android.content.Context;
import android.content.Intent;

import com.galvonex.func.scan.R;
import com.galvonex.func.scan.activity.AuthKeyActivity;
import com.galvonex.func.scan.activity.ConfirmPCLoginActivity;

/**
 * Opens the screens that confirm a scan-to-login, and names the server's login error codes.
 */
public class ScanHelperUtils {

    public static void loginConfirmPCLoginActivity(Context context, String qrAppId, String qrKey) {
        Intent intent = new Intent(context, ConfirmPCLoginActivity.class);
        intent.putExtra("SCAN_QRCODE_APPID", qrAppId);
        intent.putExtra("SCAN_QRCODE_APPKEY", qrKey);
        start(context, intent);
    }

    public static void loginAuthKeyActivity(Context context, String qrAppId, String qrKey, String name,
                                            String logoUrl, String qrDesc) {
        Intent intent = new Intent(context, AuthKeyActivity.class);
        intent.putExtra("SCAN_QRCODE_APPID", qrAppId);
        intent.putExtra("SCAN_QRCODE_APPKEY", qrKey);
        intent.putExtra("SCAN_QRCODE_LOGIN_NAME", name);
        intent.putExtra("SCAN_QRCODE_LOGIN_LOGO", logoUrl);
        intent.putExtra("SCAN_QRCODE_LOGIN_DESC", qrDesc);
        start(context, intent);
    }

    /**
     * The message for a login code other than 0, as the confirm screens name them.
     */
    public static int resScanErrorMsg(int code) {
        switch (code) {
            case 60020:
                return R.string.scan_manager_login_faild_recode_not_exit;
            case 60021:
                return R.string.scan_manager_login_faild_recode_time_out;
            case 60024:
                return R.string.scan_manager_login_faild_unbound;
            case 60025:
                return R.string.scan_manager_login_faild_undount_user_request;
            default:
                return R.string.scan_manager_other_errors;
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
