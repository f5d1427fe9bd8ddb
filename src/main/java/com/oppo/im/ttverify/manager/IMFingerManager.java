/*
 * Reports whether fingerprint verification can be used on this device, as a FingerTipType status
 * code, and maps each code to a tip string resource. A single lazily created instance holds the
 * Context given by init, and getTypeOfFinger reads that Context, so init must run before the first
 * check. Callers typically get the status code first, then pass it to getTipResIdFromFingerType to
 * choose the text to show.
 */
package com.oppo.im.ttverify.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.oppo.im.ttverify.R;
import com.oppo.im.ttverify.type.FingerTipType;

/**
 * 指纹
 */
public class IMFingerManager {
    
    private Context mContext;
    
    /**
     * Volatile so that double-checked locking in instance() never publishes a partly built object
     * to another thread.
     */
    private static volatile IMFingerManager inst;
    
    private IMFingerManager() {
    }
    
    public static IMFingerManager instance() {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (inst == null) {
            synchronized (IMFingerManager.class) {
                if (inst == null) {
                    inst = new IMFingerManager();
                }
            }
        }
        return inst;
    }
    
    public void init(Context context) {
        mContext = context;
    }
    
    public int getTypeOfFinger() {
        try {
            // Checks run in a fixed order (API level, permission, hardware, enrolled prints) and
            // the first failing check decides the result; on API 23 or above, with permission and
            // hardware present but nothing enrolled, the result is
            // FINGER_NO_FINGERPRINTERS_ENROOLED_ERROR.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // android6.0 以下不支持
                return FingerTipType.FINGER_SYSTEM_API_ERROR;
            } else {
                FingerprintManager fingerprintManager;
                fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    return FingerTipType.FINGER_PERMISSION_DENIED_ERROE;
                }
                //是否支持指纹验证
                if (!fingerprintManager.isHardwareDetected()) {
                    // 手机硬件不支持指纹
                    return FingerTipType.FINGER_HARDWARE_MISSIING_ERROR;
                } else {//判断是否已录入指纹
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        return FingerTipType.FINGER_NORMAL;
                    }
                    //未录入指纹
                    return FingerTipType.FINGER_NO_FINGERPRINTERS_ENROOLED_ERROR;
                }
            }
        } catch (Exception e) {
            // Any exception here, including one thrown when init was never called and mContext is
            // null, falls through to FINGER_HARDWARE_MISSIING_ERROR.
            Log.e("IMFingerManager", "getTypeOfFinger failed", e);
        }
        return FingerTipType.FINGER_HARDWARE_MISSIING_ERROR;
    }
    
    
    public int getTipResIdFromFingerType(int fingerTip) {
        int strId;
        // Several codes share one string, and FINGER_NORMAL or any unrecognised code falls to the
        // no-support text.
        switch (fingerTip) {
            case FingerTipType.FINGER_HARDWARE_MISSIING_ERROR:// 没有指纹硬件
                strId = R.string.working_tip_no_permision;
                break;
            case FingerTipType.FINGER_PERMISSION_DENIED_ERROE:
                strId = R.string.working_tip_no_permision;
                break;
            case FingerTipType.FINGER_FINGERPRINTERS_FAILED_ERROR:// 超过多次
                strId = R.string.working_try_too_many_times;
                break;
            case FingerTipType.FINGER_NO_FINGERPRINTERS_ENROOLED_ERROR://未录入指纹
                strId = R.string.working_tip_no_permision;
                break;
            case FingerTipType.FINGER_SYSTEM_API_ERROR:// 不支持这个接口
                strId = R.string.working_tip_no_support;
                break;
            case FingerTipType.FINGER_NORMAL:
            default:
                strId = R.string.working_tip_no_support;
                break;
        }
        return strId;
    }
}
