/*
 * Supplies API credentials and a client id, each read lazily from the EnvConfig native library and
 * cached in a static field. Every credential getter follows one path: a null or "N/A" cache starts
 * a lookup, and mixed builds get a fixed value that is never cached. The native call runs only
 * while NativeLoader.libraryLoaded is true. A missing result is logged, reported through
 * TrackUtils and replaced by a cached fallback. NativeLoader.loadNativeLibrary should run before
 * the first getter so that libraryLoaded reflects a real load attempt.
 */
package com.galvonex.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melvenix.android.util.TrackUtils;
import com.galvonex.common.AppContext;
import com.galvonex.AppConfig;

public class EnvConfig {
    private static final String TAG = EnvConfig.class.getSimpleName();

    /**
     * The six caches start null. Once one holds anything other than null or "N/A", it is returned
     * for the rest of the process without another native call.
     */
    private static String consumerKey;
    private static String consumerSecret;
    private static String shareKey;
    private static String headerSignature;
    private static String encryptKey;
    private static String ttAuthKey;

    public static String consumerKey() {
        // "N/A" 视为未配置，需要重新读取
        if (consumerKey == null || consumerKey.equals("N/A")) {
            // Mixed builds return early without writing consumerKey, so this check runs again on
            // every call.
            if (AppConfig.isMixed()) {
                return "YOUR_MIXED_CONSUMER_KEY";
            }

            if (NativeLoader.libraryLoaded) {
                try {
                    // A thrown Exception is logged and leaves consumerKey null for the fallback
                    // below. If the native side returns "N/A", that value is stored and returned,
                    // and the next call retries.
                    consumerKey = getConsumerKey(AppContext.getContext());
                } catch (Exception ex) {
                    Log.e(TAG, "调用 getConsumerKey 失败！！！");
                }
            }
            // The fallback is cached and is not "N/A", so this log line and TrackUtils event fire
            // at most once per process.
            if (consumerKey == null) {
                Log.e(TAG, "读取 consumer key 失败！！！");
                TrackUtils.reportEvent("env_config_error_consumer_key");
                consumerKey = "YOUR_CONSUMER_KEY";
            }
        }
        return consumerKey;
    }

    /**
     * Same lookup, mixed-build branch and cached fallback as consumerKey, applied to the consumer
     * secret.
     */
    public static String consumerSecret() {
        if (consumerSecret == null || consumerSecret.equals("N/A")) {
            if (AppConfig.isMixed()) {
                return "YOUR_MIXED_CONSUMER_SECRET";
            }
            if (NativeLoader.libraryLoaded) {
                try {
                    consumerSecret = getConsumerSecret(AppContext.getContext());
                } catch (Exception ex) {
                    Log.e(TAG, "调用 getConsumerSecret 失败！！！");
                }
            }
            if (consumerSecret == null) {
                Log.e(TAG, "读取 consumer secret 失败！！！");
                TrackUtils.reportEvent("env_config_error_consumer_secret");
                consumerSecret = "YOUR_CONSUMER_SECRET";
            }
        }
        return consumerSecret;
    }

    /**
     * Same pattern as consumerKey. The mixed-build value and the fallback are the same string
     * here.
     */
    public static String getShareKey2() {
        if (shareKey == null || shareKey.equals("N/A")) {
            if (AppConfig.isMixed()) {
                return "YOUR_SHARE_KEY";
            }
            if (NativeLoader.libraryLoaded) {
                try {
                    shareKey = getShareKey(AppContext.getContext());
                } catch (Exception ex) {
                    Log.e(TAG, "调用 getShareKey 失败！！！");
                }
            }
            if (shareKey == null) {
                Log.e(TAG, "读取 share key 失败！！！");
                TrackUtils.reportEvent("env_config_error_consumer_share_key");
                shareKey = "YOUR_SHARE_KEY";
            }
        }
        return shareKey;
    }

    /**
     * Same pattern as consumerKey, backed by the native getHeaderSignature call.
     */
    public static String headerSignature() {
        if (headerSignature == null || headerSignature.equals("N/A")) {
            if (AppConfig.isMixed()) {
                return "YOUR_HEADER_SIGNATURE";

            }
            if (NativeLoader.libraryLoaded) {
                try {
                    headerSignature = getHeaderSignature(AppContext.getContext());
                } catch (Exception ex) {
                    Log.e(TAG, "读取 getHeaderSignature 失败！！！");
                }
            }
            if (headerSignature == null) {
                Log.e(TAG, "读取 header signature 失败！！！");
                TrackUtils.reportEvent("env_config_error_consumer_header_signature");
                headerSignature = "YOUR_HEADER_SIGNATURE";
            }
        }
        return headerSignature;
    }


    /**
     * Same pattern as consumerKey, backed by the native getEncryptKey call.
     */
    public static String getEncryptKey2() {
        if (encryptKey == null || encryptKey.equals("N/A")) {
            if (AppConfig.isMixed()) {
                return "YOUR_ENCRYPT_KEY";
            }
            if (NativeLoader.libraryLoaded) {
                try {
                    encryptKey = getEncryptKey(AppContext.getContext());
                } catch (Exception ex) {
                    Log.e(TAG, "调用 getEncryptKey 失败！！！");
                }
            }
            if (encryptKey == null) {
                Log.e(TAG, "读取 encrypt key 失败！！！");
                TrackUtils.reportEvent("env_config_error_consumer_encrypt_key");
                encryptKey = "YOUR_ENCRYPT_KEY";
            }
        }
        return encryptKey;
    }

    /**
     * Unlike the other getters, this one has no mixed-build branch and no fallback. A failed
     * lookup returns null and leaves the field null, so every later call retries and reports the
     * event again.
     */
    public static String getTTAuthKey2() {
        if (ttAuthKey == null || ttAuthKey.equals("N/A")) {
            if (NativeLoader.libraryLoaded) {
                try {
                    ttAuthKey = getTTAuthKey(AppContext.getContext());
                } catch (Exception ex) {
                    Log.e(TAG, "调用 ttAuthKey 失败！！！");
                }
            }
            if (ttAuthKey == null) {
                Log.e(TAG, "读取 ttAuthKey key 失败！！！");
                TrackUtils.reportEvent("env_config_error_tt_auth_key");
            }
        }
        return ttAuthKey;
    }

    /**
     * The manifest's AppClientID, the value the application later sets on AppContext; the log
     * starts before it does.
     */
    public static String getClientId() {
        Context context = AppContext.getContext();
        // The manifest meta-data is read only while AppContext has no client id yet. Once
        // AppContext holds one, that value is returned instead.
        if (AppContext.getClientId() == null && context != null) {
            try {
                // String.valueOf converts whatever the meta-data holds. An integer meta-data value
                // 12345 becomes "12345", and an absent AppClientID key becomes the string "null".
                return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.get("AppClientID"));
            } catch (PackageManager.NameNotFoundException e) {
                // After this failure, control falls through to AppContext.getClientId(), which is
                // null on this path.
                Log.e(TAG, "no AppClientID", e);
            }
        }
        return AppContext.getClientId();
    }

    public static String getFixedId() {
        return "38882";
    }

    /**
     * These natives are resolved from the EnvConfig library that NativeLoader loads, and each one
     * receives the application context.
     */
    private native static String getConsumerKey(Context context);

    private native static String getConsumerSecret(Context context);

    private native static String getShareKey(Context context);

    private native static String getHeaderSignature(Context context);

    private native static String getEncryptKey(Context context);

    private native static String getTTAuthKey(Context context);

}
