/*
 * Produces one device identifier and keeps copies in three places: a plain preference, an
 * AES-encrypted preference, and an encrypted hidden file in the external storage root. The
 * encrypted copies both hold "androidId==id", so a copy written under a different Android ID
 * decodes to nothing. getDeviceId first uses the in-memory record. If there is none,
 * pickStoredDeviceId chooses among the stored copies. Only when no copy is usable does
 * refreshDeviceId ask OaidLoader for an OAID, hashing it or falling back to a random id. The
 * singleton's deviceIdInfo and deviceId fields are the shared state; checkHistoryDeviceIdRepair
 * clears them and runs selection again.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

public final class DeviceIdProvider {

    private final static String TAG = "p";

    /**
     * Written only inside the class lock in getInstance.
     */
    private static DeviceIdProvider sInstance;

    /**
     * Notified only when refreshDeviceId finds a usable stored id, not when the id comes from the
     * OAID callback or resolveDeviceId.
     */
    private DeviceIdListener listener;

    /**
     * Current record; null or an empty id means not yet resolved, and getDeviceId then reloads it.
     */
    private DeviceInfo deviceIdInfo;

    /**
     * Set only by the OAID callback and cleared by repair; while non-empty, getDeviceId and
     * refreshDeviceId resolve it against storage instead of fetching again.
     */
    private String deviceId;

    /**
     * Matched exactly against the OAID result; a match makes the callback use a random id instead.
     */
    private static final String[] INVALID_DEVICE_IDS = {
            "00000000-0000-0000-0000-000000000000",
            "00000000000000000000000000000000",
            "000000000000000",
            "0"
    };

    // 已知的异常OAID值
    private static final String[] KNOWN_FAKE_OAIDS = {
            "OAID9f89c84a559f573636a47ff8daed0d33",
            "OAIDcd9e459ea708a948d5c2f5a6ca8838cf",
            "OAIDcfcd208495d565ef66e7dff9f98764da",
            "OAID5284047f4ffb4e04824a2fd1d1f0cd62"
    };

    /**
     * Receives the id that refreshDeviceId took from storage.
     */
    public interface DeviceIdListener {
        void reloadDeviceId(String deviceId);
    }

    public void setDeviceIdListener(DeviceIdListener listener) {
        this.listener = listener;
    }

    /**
     * The second null check inside the class lock stops two racing first callers from each
     * building an instance.
     */
    public static DeviceIdProvider getInstance() {
        if (sInstance == null) {
            synchronized (DeviceIdProvider.class) {
                if (sInstance == null) {
                    sInstance = new DeviceIdProvider();
                }
            }
        }
        return sInstance;
    }

    private DeviceIdProvider() {

    }

    /**
     * 检查并修复历史设备ID
     */
    public void checkHistoryDeviceIdRepair() {
        Log.d(TAG, "checkHistoryDeviceIdRepair invoked.");
        // Nothing to repair until a record with a non-empty id is in memory.
        if (!isValidDeviceId(deviceIdInfo)) {
            return;
        }
        boolean reusedFakeOaid = isFakeOaidRecord(deviceIdInfo);
        boolean idInconstancy = needsStrictIdRepair(deviceIdInfo);
        if (reusedFakeOaid || idInconstancy) {
            // Both fields are cleared first so refreshDeviceId re-reads storage and, with deviceId
            // empty, may fetch a new OAID rather than re-resolving the old one.
            deviceIdInfo = null;
            deviceId = null;
            synchronized (this) {
                // The flags become isUpdateOAid and isClearCache, so selection rejects fake OAIDs
                // and, on inconsistency, prefers the file copy.
                refreshDeviceId(reusedFakeOaid, idInconstancy);
            }
        }
    }

    private boolean isFakeOaidRecord(DeviceInfo deviceIdInfo) {
        return isFakeOaid(deviceIdInfo.getDeviceId());
    }

    /**
     * 注意，传入的deviceIdInfo可能来自内存
     *
     * @param deviceIdInfo from memory or storage
     * @return true if need repair
     */
    private boolean needsStrictIdRepair(DeviceInfo deviceIdInfo) {
        // 有权限才检查
        if (!hasStoragePermissions()) {
            // Without both permissions the file can't be compared or rewritten, so no repair is
            // asked for.
            return false;
        }
        if (deviceIdInfo == null) {
            return false;
        }
        // Sources 2 and 4 are the values assigned when write permission was missing, so only those
        // records can lack a file copy.
        if (deviceIdInfo.getFrom() != 2
                && deviceIdInfo.getFrom() != 4) {
            return false;
        }
        // 外部存储中的ID不可用或与当前ID不一致时需要修复
        String strict = getStoredDeviceId();
        // Example: memory holds X and the file decodes to Y, so this returns true; a file that
        // decodes to nothing falls through to the final true.
        if (isUsableId(strict, true)) {
            return !TextUtils.equals(deviceIdInfo.getDeviceId(), strict);
        }
        return true;
    }

    /**
     * A held OAID id with no record is resolved without a new fetch; a missing record otherwise
     * triggers a full refresh under the instance lock.
     */
    public String getDeviceId() {
        if (!StringUtils2.isEmpty(deviceId) && !isValidDeviceId(deviceIdInfo)) {
            resolveDeviceId(deviceId, false, false);
        } else if (!isValidDeviceId(deviceIdInfo)) {
            synchronized (this) {
                refreshDeviceId(false, false);
            }
        }
        // Read once into a local so a concurrent reset can't null the field between the check and
        // the call.
        DeviceInfo info = deviceIdInfo;
        return info == null ? null : info.getDeviceId();
    }

    /**
     * 本地存储中没有可用ID时，使用传入的deviceId并保存
     */
    private void resolveDeviceId(String deviceId, boolean isUpdateOAid, boolean isClearCache) {
        // Once the saveOAIDLocal flag is set this leaves deviceIdInfo untouched; refreshDeviceId
        // clears the flag before calling here.
        if (isOaidSavedLocally()) {
            return;
        }
        DeviceInfo result = pickStoredDeviceId(isUpdateOAid, isClearCache);
        if (isValidDeviceId(result)) {
            deviceIdInfo = result;
            return;
        }
        // Without read permission nothing is saved and the record stays unset, so the next
        // getDeviceId retries.
        if (!hasReadStoragePermission()) {
            return;
        }
        saveStrictDeviceId(deviceId);
        writeDeviceIdFile(deviceId, isUpdateOAid, 5);
        setOaidSavedLocally(true);
        deviceIdInfo = DeviceInfo.create(deviceId, hasWriteStoragePermission() ? 1 : 2);
    }

    /**
     * Returns a record for the chosen stored copy, or null. The preference copies (plain, then
     * encrypted) win over the file unless isClearCache is set and the file is usable too. The
     * chosen id is rewritten into the encrypted preference, which also drops the plain key.
     */
    private DeviceInfo pickStoredDeviceId(boolean isUpdateOAid, boolean isClearCache) {
        String cachedDeviceId = getCachedDeviceId();
        String strictDeviceId = getStrictDeviceId();
        String storedDeviceId = getStoredDeviceId();

        boolean hasId = isUsableId(cachedDeviceId, isUpdateOAid) || isUsableId(strictDeviceId, isUpdateOAid);
        boolean storedLocally = isUsableId(storedDeviceId, isUpdateOAid);
        DeviceInfo result = null;
        // Example: plain empty, encrypted A, file empty, both flags false gives A with source 3 or
        // 4 and no file write.
        if (hasId && !storedLocally) {
            String id = isUsableId(cachedDeviceId, isUpdateOAid) ? cachedDeviceId : strictDeviceId;
            saveStrictDeviceId(id);
            if (isUpdateOAid || isClearCache) {
                writeDeviceIdFile(id, isUpdateOAid, 1);
            }
            result = DeviceInfo.create(id, hasWriteStoragePermission() ? 3 : 4);
        } else if (hasId) {
            String id;
            if (isClearCache) {
                id = storedDeviceId;
            } else {
                id = isUsableId(cachedDeviceId, isUpdateOAid) ? cachedDeviceId : strictDeviceId;
            }
            saveStrictDeviceId(id);
            result = DeviceInfo.create(id, 6);
        } else if (storedLocally) {
            saveStrictDeviceId(storedDeviceId);
            result = DeviceInfo.create(storedDeviceId, 5);
        }
        return result;
    }

    private boolean isValidDeviceId(DeviceInfo deviceIdInfo) {
        return deviceIdInfo != null && !StringUtils2.isEmpty(deviceIdInfo.getDeviceId());
    }

    /**
     * Synchronized on the instance, the same lock getDeviceId and checkHistoryDeviceIdRepair take
     * before calling.
     */
    public synchronized void refreshDeviceId(boolean reusedFakeOaid, boolean idInconstancy) {
        DeviceInfo result = pickStoredDeviceId(reusedFakeOaid, idInconstancy);
        if (isValidDeviceId(result)) {
            deviceIdInfo = result;
            DeviceIdListener listener = this.listener;
            if (listener != null) {
                listener.reloadDeviceId(result.getDeviceId());
            }
        } else {
            deviceIdInfo = null;
            // Clearing the flag keeps resolveDeviceId below from returning early.
            setOaidSavedLocally(false);

            if (TextUtils.isEmpty(deviceId)) {

                OaidLoader.fetch(ResourceUtils.getContext(), new OaidFetcher.IdCallback() {
                    @Override
                    public void onResult(boolean isSupported, String id) {
                        // 已有有效ID时不再重复处理
                        if (isValidDeviceId(deviceIdInfo)) {
                            return;
                        }
                        boolean idNotAvailable = StringUtils2.isEmpty(id) || !isSupported || isPlaceholderId(id);
                        if (idNotAvailable) {
                            // OAID不可用时，生成随机ID
                            String guidDeviceId = generateNewDeviceId();
                            saveStrictDeviceId(guidDeviceId);
                            writeDeviceIdFile(guidDeviceId, reusedFakeOaid, 2);
                            int from = hasWriteStoragePermission() ? 1 : 2;
                            deviceIdInfo = DeviceInfo.create(guidDeviceId, from);
                        } else {
                            // Stored as "OAID" plus an MD5 hex digest, never as the raw OAID.
                            deviceId = buildOaidDeviceId(id);
                            saveStrictDeviceId(deviceId);
                            writeDeviceIdFile(deviceId, reusedFakeOaid, 3);
                            int from = hasWriteStoragePermission() ? 1 : 2;
                            deviceIdInfo = DeviceInfo.create(deviceId, from);
                        }
                    }
                });
            } else {
                resolveDeviceId(deviceId, reusedFakeOaid, idInconstancy);
            }
        }
    }

    // 判断OAID是否是通用的默认值
    private boolean isPlaceholderId(String id) {
        for (String el : INVALID_DEVICE_IDS) {
            if (TextUtils.equals(id, el)) {
                return true;
            }
        }
        return false;
    }

    /**
     * apply writes to disk later, but reads in this process see the value at once.
     */
    private void setOaidSavedLocally(boolean isSaved) {
        ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE)
                .edit().putBoolean("saveOAIDLocal", isSaved).apply();
    }

    private boolean isOaidSavedLocally() {
        return ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE).getBoolean("saveOAIDLocal", false);
    }

    /**
     * Removed whenever saveStrictDeviceId runs, so after any save only the encrypted copy remains.
     */
    private String getCachedDeviceId() {
        return ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE).getString("deviceID", "");
    }

    private void clearCachedDeviceId() {
        ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE).edit().remove("deviceID").apply();
    }

    /**
     * A failed decryption gives an empty string, which splits into one part and returns empty; an
     * id that itself contains "==" splits into more parts and is rejected too.
     */
    private String getStrictDeviceId() {
        String encryptId = ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE).getString("deviceIDStrict", "");
        if (StringUtils2.isEmpty(encryptId)) {
            return "";
        }
        String[] rawParts = decryptAes(encryptId).split("==");
        // 判断是否存在key和id
        if (rawParts.length != 2) {
            return "";
        }
        String key = rawParts[0];
        String id = rawParts[1];
        String androidId = ResourceUtils.getAndroidId();
        if (key.equals(androidId)) {
            return id;
        }
        return "";
    }

    /**
     * If encryption fails the stored value is empty, and getStrictDeviceId then returns empty.
     */
    private void saveStrictDeviceId(String did) {
        clearCachedDeviceId();
        String key = ResourceUtils.getAndroidId();
        String value = key + "==" + did;
        String encryptId = encryptAes(value);
        ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE)
                .edit().putString("deviceIDStrict", encryptId).apply();
    }

    @Nullable
    public String getStoredDeviceId() {
        String encryptedId = readDeviceIdFile();
        return decodeStrictDeviceId(encryptedId);
    }

    /**
     * Same format and checks as the preference copy, but every failure gives null rather than an
     * empty string.
     */
    private String decodeStrictDeviceId(String encryptId) {
        if (StringUtils2.isEmpty(encryptId)) {
            return null;
        }
        String raw = decryptAes(encryptId);
        if (StringUtils2.isEmpty(raw)) {
            return null;
        }
        String[] arr = raw.split("==");
        if (arr.length != 2) {
            return null;
        }
        String key = arr[0];
        String androidId = ResourceUtils.getAndroidId();

        if (key.equals(androidId)) {
            return arr[1];
        } else {
            return null;
        }
    }

    @Nullable
    private String readDeviceIdFile() {

        if (!hasReadStoragePermission()) {
            return null;
        }

        FileInputStream fis = null;

        try {
            File file = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
            if (!file.exists()) {
                IOUtils.closeQuietly(fis);
                return null;
            }
            fis = new FileInputStream(file);
            String value = IOUtils.toString(fis);
            IOUtils.closeQuietly(fis);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            IOUtils.closeQuietly(fis);
            return null;
        }
    }

    /**
     * The first usable id written is kept: an existing file that can't be read stops the write,
     * and one already holding a usable id is left alone. With reusedFakeOaid true, a file holding
     * a fake OAID is deleted and rewritten.
     */
    private void writeDeviceIdFile(String deviceId, boolean reusedFakeOaid, int source) {

        if (!hasWriteStoragePermission() || TextUtils.isEmpty(deviceId)) {
            return;
        }

        FileOutputStream outputStream = null;

        try {
            File idFile = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
            if (idFile.exists()) {
                String idStored = readDeviceIdFile();
                if (idStored == null) {
                    return;
                }
                String oaidStored = decodeStrictDeviceId(idStored);
                if (isUsableId(oaidStored, reusedFakeOaid)) {
                    return;
                }

                idFile.delete();
            }
            outputStream = new FileOutputStream(idFile);
            String key = ResourceUtils.getAndroidId();
            String value = key + "==" + deviceId;
            String encryptId = encryptAes(value);
            IOUtils.write(encryptId, outputStream);
            IOUtils.closeQuietly(outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * 判断ID是否可用；reusedFakeOaid为true时排除已知异常OAID
     */
    private boolean isUsableId(String deviceId, boolean reusedFakeOaid) {
        if (StringUtils2.isEmpty(deviceId)) {
            return false;
        }

        if (reusedFakeOaid) {
            return !isFakeOaid(deviceId);
        } else {
            return true;
        }
    }

    /**
     * 判断OAID是否有问题，避免统一复用同一OAID
     */
    private boolean isFakeOaid(String id) {
        for (String el : KNOWN_FAKE_OAIDS) {
            if (TextUtils.equals(id, el)) {
                return true;
            }
        }

        // 如果一个字符串中不同字符的数量 <= 2，则认为是无效的id
        int distinctChars = countDistinctChars(id);
        return distinctChars <= 2;
    }

    /**
     * Example: "abab" gives 2.
     */
    private static int countDistinctChars(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        HashSet<String> set = new HashSet<>();
        char[] charArray = id.toCharArray();
        for (char c : charArray) {
            set.add(String.valueOf(c));
        }
        return set.size();
    }

    /**
     * Hashes time plus a random UUID into a name-based UUID and strips dashes, giving "YZJ" plus
     * 32 hex digits.
     */
    private String generateNewDeviceId() {
        String currentTime = String.valueOf(System.currentTimeMillis());
        String random = UUID.randomUUID().toString();
        String prefixId = "YZJ" + UUID.nameUUIDFromBytes((currentTime + random).getBytes()).toString()
                .replaceAll("-", "")
                .replaceAll("_", "");
        return prefixId;
    }

    private String buildOaidDeviceId(String id) {
        // md5后得到32位十六进制
        return "OAID" + String.valueOf(Hex.encodeHex(DigestUtils.md5(id)));
    }

    /**
     * Base64.DEFAULT may add line breaks; decryptAes decodes with the same flag. Failure gives an
     * empty string.
     */
    private String encryptAes(String value) {
        try {

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            String key = "AES_KEY_16_BYTES";
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));

            return Base64.encodeToString(cipher.doFinal(value.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Bad Base64, key or padding gives an empty string rather than an exception.
     */
    private String decryptAes(String value) {
        try {

            byte[] rawValue = Base64.decode(value, Base64.DEFAULT);
            byte[] bytes = "AES_KEY_16_BYTES".getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(bytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] raw = cipher.doFinal(rawValue);

            return new String(raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static boolean hasStoragePermissions() {
        return hasReadStoragePermission() && hasWriteStoragePermission();
    }

    private static boolean hasReadStoragePermission() {
        // Before Android 6 storage permissions come with install, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(ResourceUtils.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasWriteStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(ResourceUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
