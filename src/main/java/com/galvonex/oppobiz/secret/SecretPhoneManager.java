/*
 * Resolves an encrypted phone string to plaintext and reports it through a callback, either at
 * once or after a network round trip. Input judged not to be ciphertext is echoed back, and cached
 * results are returned directly. Otherwise a fresh AES key and IV seal the value with
 * EnvelopeCrypto, the request is enqueued, and the reply is opened with that same pair. Every
 * failure reports an empty string.
 */
package com.galvonex.oppobiz.secret;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

public class SecretPhoneManager {
    public static final String TAG = "b";

    public interface PhoneDecryptCallback {
        void onResult(String result);
    }

    private static SecretPhoneManager instance;

    /**
     * Only successful results are put in, and nothing removes them.
     */
    private static SimpleArrayMap<String, String> cache;

    private SecretPhoneManager() {

    }

    public synchronized static SecretPhoneManager getInstance() {
        if (instance == null) {
            instance = new SecretPhoneManager();
            cache = new SimpleArrayMap<>();
        }
        return instance;
    }

    public void decrypt(final String phone, final PhoneDecryptCallback callback) {
        // Empty, all-digit or masked input is returned unchanged: "12345" and "123****89" both go
        // straight back to the callback.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isDigitsOnly(phone) && !phone.contains("****")) {
            if (cache.containsKey(phone)) {
                String decrypt = cache.get(phone);
                Logger2.d(TAG, "命中缓存:【" + phone + "】decrypt = " + decrypt);
                callback.onResult(decrypt);
                return;
            }
            //进行接口请求
            final byte[] aesKey = EnvelopeCrypto.generateAesKey();
            final byte[] iv = EnvelopeCrypto.generateGcmIv();
            try {
                OppoDecryptRequest request = new OppoDecryptRequest(new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        Logger2.d(TAG, "decrypt SUCCESS enc_data=" + s);
                        try {
                            String decrypt = EnvelopeCrypto.aesGcmDecrypt(s, aesKey, iv);
                            Logger2.d(TAG, "decrypt SUCCESS decrypt=" + decrypt);
                            cache.put(phone, decrypt);
                            callback.onResult(decrypt);
                        } catch (Exception e) {
                            Logger2.e(TAG, "aes decrypt crash:" + e.getMessage());
                            callback.onResult("");
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        callback.onResult("");
                        Logger2.e(TAG, "decrypt network fail:" + e.getErrorMessage());
                    }
                });


                // 业务数据信封报文
                String packetJson = EnvelopeCrypto.buildPacketJson(phone, aesKey, iv);
                Logger2.d(TAG, "信封数据封装packet Json = " + packetJson);
                //拼接加吗完请求放入队列进行networkSDK封装请求
                request.setPacketJson(packetJson);
                NetManager.getInstance().enqueue(request);
            } catch (Exception e) {
                callback.onResult("");
                Logger2.e(TAG, "packet crash:" + e.getMessage());
            }
        } else {
            Logger2.d(TAG, phone + ":不是密文");
            callback.onResult(phone);
        }
    }
}
