/*
 * Runs an app update check from an Activity, showing a loading dialog while it checks and a
 * confirm dialog for each result status, and offers static helpers that judge whether a downloaded
 * APK can be used. checkUpdate posts a show-dialog message to the handler, then passes control to
 * UpdateConfig with this object as its listener, or to UpdateManager with an inline listener.
 * Status 4 posts the dismiss message, and statuses 1, 2, 3, 5, 7, 8 and 9 each show a message.
 * isApkValid checks the recorded downloaded version, then that the file exists, then its MD5.
 */
package com.galvonex.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.update.UpdateCallback;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.DialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class UpdateHelper implements UpdateCallback {
    private UpdateCallback listener;
    public Activity mActivity;
    private V9LoadingDialog loadingDialog;

    /**
     * The directory string and the file name are joined with no separator added, so any separator
     * must come from PathUtils; for example, version "123" gives the directory followed by
     * "yzj_123.apk".
     */
    public static String getApkPath(String versionCode) {
        return PathUtils.getUpdateApkDir() + buildApkFileName(versionCode);
    }

    private static String buildApkFileName(String versionCode) {
        return "yzj_" + versionCode + ".apk";
    }

    public UpdateHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that builds this object, so
     * dialog work runs there. Message 0x11 carries the dialog text in obj, and 0x12 dismisses the
     * dialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x11:
                    String content = String.valueOf(msg.obj);
                    if (mActivity != null) {
                        loadingDialog = DialogUtils.createLoadingDialog(mActivity, content);
                    }
                    loadingDialog.show();
                    break;

                case 0x12:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        // Clearing the reference makes a second 0x12 do nothing.
                        loadingDialog = null;
                    }
                    break;
            }
        }
    };

    /**
     * The loading dialog is requested before either branch starts. With isHard true, or upgrade
     * type 2, UpdateConfig reports to this object, whose onStatusChanged also forwards to the
     * listener. Otherwise UpdateManager uses the "beta" channel and an inline callback that maps
     * statuses the same way but never forwards to the listener.
     */
    public void checkUpdate(boolean isHard) {
        mHandler.obtainMessage(0x11, ResourceUtils.getStringById(R.string.download_update_check)).sendToTarget();
        if (isHard || AppAdminChecker.getUpgradeType() == 2) {
            UpdateConfig config = UpdateConfig.getInstance();
            config.setListener(this);
            // 开始检查更新
            config.checkUpdate(mActivity);
        } else {
            UpdateManager manager = UpdateManager.getInstance();
            manager.setChannel("beta");
            manager.setListener(new UpdateCallback() {
                @Override
                public void onStatusChanged(int update) {
                    // No dialog is built for an Activity that has already finished.
                    if (ActivityUtils.isActivityFinished(mActivity)) {
                        return;
                    }
                    switch (update) {
                        case 1:
                            showMessage(ResourceUtils.getStringById(R.string.ext_197));
                            break;
                        case 2:
                            showMessage(ResourceUtils.getStringById(R.string.ext_198));
                            break;
                        case 3:
                        case 7:
                            showMessage(ResourceUtils.getStringById(R.string.ext_199));
                            break;
                        case 4:
                            mHandler.obtainMessage(0x12).sendToTarget();
                            break;
                        case 5:
                            showMessage(ResourceUtils.getStringById(R.string.ext_200));
                            break;
                        case 8:
                            showMessage(ResourceUtils.getStringById(R.string.ext_201));
                            break;
                        case 9:
                            showMessage(ResourceUtils.getStringById(R.string.ext_202));
                            break;
                        default:
                            break;
                    }
                }
            });
            // 开始检查更新
            manager.checkUpdate(mActivity, false, 2);
        }
    }

    /**
     * The early return for a finished Activity also skips forwarding, so the listener hears
     * nothing in that case.
     */
    @Override
    public void onStatusChanged(int update) {
        if (ActivityUtils.isActivityFinished(mActivity)) {
            return;
        }
        switch (update) {
            case 1:
                showMessage(mActivity.getString(R.string.ext_197));
                break;
            case 2:
                showMessage(mActivity.getString(R.string.ext_198));
                break;
            case 3:
            case 7:
                showMessage(mActivity.getString(R.string.ext_199));
                break;
            case 4:
                mHandler.obtainMessage(0x12).sendToTarget();
                break;
            case 5:
                showMessage(mActivity.getString(R.string.ext_200));
                break;
            case 8:
                showMessage(mActivity.getString(R.string.ext_201));
                break;
            case 9:
                showMessage(mActivity.getString(R.string.ext_202));
                break;
            default:
                break;
        }
        // Forwarding happens after the local handling, for every status, including ones with no
        // local case.
        if (listener != null) {
            listener.onStatusChanged(update);
        }
    }

    /**
     * The dialog has no title and a single confirm button.
     */
    private void showMessage(String msg) {
        DialogUtils.createSimpleActivityDialog(mActivity, null, msg, mActivity.getString(R.string.confirm), null);
    }

    /**
     * apkName is a version code. It must equal the version recorded as downloaded for the channel,
     * and it also names the file; for example, stored "123" and apkName "123" lead to checking
     * yzj_123.apk.
     */
    public static boolean isApkValid(String apkName, String channel, String checksum) {
        if (!TextUtils.equals(EmpAccountManager.getInstance().getHasDownloadVersionCode(channel), apkName)) {
            return false;
        }

        File file = new File(getApkPath(apkName));
        if (!file.exists()) {
            return false;
        }

        return verifyMd5(file, checksum);
    }

    /**
     * A null or empty checksum passes without hashing the file. A hash that can't be computed
     * fails. The comparison ignores case, because toHexString emits lowercase.
     */
    static boolean verifyMd5(File file, String checksum) {
        if (TextUtils.isEmpty(checksum)) {
            return true;
        }

        String md5 = getMD5(file.getAbsolutePath());
        if (TextUtils.isEmpty(md5)) {
            // 获取不到md5时不通过校验
            return false;
        }
        return checksum.equalsIgnoreCase(md5);
    }

    /**
     * Reads the file in 1024-byte chunks until read returns -1. Any exception, from opening,
     * reading or getting the digest, yields null.
     */
    private static String getMD5(String path) {
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try {
            fis = new FileInputStream(path);
            md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();
            return toHexString(md5.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * "dev" maps to "beta" and "beta" maps to "release". Any other value, including null, gives
     * null.
     */
    static String getUpgradeChannel(String currentVariant) {
        if (TextUtils.equals(currentVariant, "dev")) {
            return "beta";
        }
        if (TextUtils.equals(currentVariant, "beta")) {
            return "release";
        }
        return null;
    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. The masks keep a negative
     * byte from giving a negative index; for example, byte 0xA5 (-91) gives 10 -> 'a', then 5 ->
     * '5'.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
