/*
 * Builds the JSON envelope SecretPhoneManager sends and opens its reply. The value, together with
 * the AES key and IV, forms an inner JSON that is sealed with AES-GCM. The key is RSA-encrypted
 * under an embedded server public key, hashed with SHA-256, and reused as the key for an HMAC over
 * the ciphertext. The caller makes the 32-byte key and 12-byte IV with generateAesKey and
 * generateGcmIv and must keep them for aesGcmDecrypt. All methods are static and keep no state.
 */
package com.galvonex.oppobiz.secret;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvonex.common.util.Base64Utils;
import com.galvonex.log.Logger2;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

/**
 * 信封加密工具类（与 SecretPhoneManager 配套使用）
 */
public class EnvelopeCrypto {
    /**
     * 拼接信封报文
     *
     * @param data   -原始加密手机号
     * @return packet json
     */
    public static String buildPacketJson(String data, byte[] aesKey, byte[] iv) throws Exception {
        //拼加解密里层明文信息
        JSONObject plaintext = new JSONObject();
        // The inner plaintext repeats the key and IV alongside the data, and this whole JSON
        // string, not the raw data, is what gets GCM-encrypted below.
        plaintext.put("data", data);
        plaintext.put("key", Base64Utils.encode2String(aesKey));
        plaintext.put("iv", Base64Utils.encode2String(iv));
        String jsonString1 = plaintext.toString();
        Logger2.d(SecretPhoneManager.TAG, "plaintext data = " + data);
        // 2. 构建完整的 packet JSON
        Map<String, Object> packet = new HashMap<>(8);
        packet.put("app", "mobile-tech");
        packet.put("parse_payload", "1");

        Map<String, Object> cms = new HashMap<>(8);
        cms.put("version", "1");
        cms.put("work_mode", "mode_envelope_rsa");
        cms.put("app_name", "mobile-tech");

        Map<String, Object> pk = new HashMap<>(8);
        pk.put("pk_type", "rsa");
        pk.put("pk_bit_length", 2048);
        pk.put("pk_hash_value", "d0496048cd63f28df5d05b6fa3a9996146f48b7d2445e675f8e129d926f63c78");
        cms.put("pk", pk);

        // 3. 计算 aes 的sha256 base64进行接口请求。
        byte[] hashSecret = DigestUtils.sha256(aesKey);
        // SHA-256 of the 32-byte key is 32 bytes, which Base64-encodes to 44 characters and is
        // sent as dek_plain_hash_value.
        String aesHash = Base64Utils.encode2String(hashSecret);
        // 使用服务端的RSA公钥 对 aes 明文进行加密操作。然后base64 产生 encrypt_dek（进行AES密钥的加密传输）。
        String oppoPk = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1jAOEgTZMB6vJ50q+xsDNOP+wFmTcpnPmswBoNd4tn3kQWHcrLN36nRp6V+mvUWeu0jg4aX08+70pn203E++tFTTYPnAy69jiQGtuPDLfmIhMNV9qtiTTeAAv+ikx+oQSB5tbBqPZp0uWGOHVbtcx9NZeJaAdlttZSQkKGblaSesJKwTV647bDDhznAI//kv4y1saa+V8b1leA9jkrDn1VyfjROQuJkjnHuAGAgbjm/1v967g78G/d/S7cSCcX8ExkEiF0PYjcKGb0pRkH18UMRvUYAQB3/0oqoxXNNSvoOPsw/Er6qwdihO5YOn6AxJ/cQRLThhf+MMpUB0RLw2HQIDAQAB";
        // PKCS#1 v1.5 padding caps the input at the modulus size minus 11 bytes, which is 245
        // bytes for the declared 2048 bits, so the 32-byte key fits; the output is 256 bytes, or
        // 344 Base64 characters.
        String encWithOppo = rsaEncrypt(aesKey, oppoPk);

        Map<String, Object> dek = new HashMap<>(8);
        dek.put("dek_enc_cipher_suite", "RSA/None/PKCS1Padding");
        dek.put("dek_bit_length", 256);
        dek.put("dek_plain_hash_value", aesHash);
        dek.put("encrypted_dek", encWithOppo);
        cms.put("dek", dek);

        Map<String, Object> payload = new HashMap<>(8);
        payload.put("payload_cipher_suite", "AES/GCM/NoPadding");
        payload.put("payload_iv", Base64Utils.encode2String(iv));
        // 用自己的AES加密里层真实报文 encrypt_payload ，
        String encPayload = aesGcmEncrypt(jsonString1, aesKey, iv);
        payload.put("encrypted_payload", encPayload);
        // 4、对 encrypt_payload 进行 HmacSHA256
        String s = hmacSha256(Base64Utils.base64Decode(encPayload), aesKey);
        payload.put("encrypted_payload_hmac", s);
        cms.put("payload", payload);

        packet.put("cms", cms);

        //转特殊符号防止URL转码
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String s1 = gson.toJson(packet);
        return s1;
    }

    /**
     * AES/GCM/NoPadding(256位，12字节IV，128位Tag长度) 加密
     *
     * @param plaintext UTF-8字符串
     * @param key       32字节 AES密钥
     * @param iv        12字节 IV
     * @return Base64字符串（密文 + Tag 拼接后编码）
     */
    public static String aesGcmEncrypt(String plaintext, byte[] key, byte[] iv) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // With a 128-bit tag the output is 16 bytes longer than the input: a 20-byte plaintext
        // yields 36 bytes, which is 48 Base64 characters.
        GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv); //C其中128表示GCM认证tag的长度为128位
        // GCM needs each key and IV pair to be used for one message only; SecretPhoneManager
        // generates both fresh for each request.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmSpec);
        byte[] cipherBytes = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
        return Base64Utils.encode2String(cipherBytes);
    }

    /**
     * AES/GCM/NoPadding 解密
     *
     * @param cipherText Base64字符串（密文+Tag）
     * @param key        32字节 AES密钥
     * @param iv         12字节 IV
     * @return 解密后的明文 UTF-8字符串
     */
    public static String aesGcmDecrypt(String cipherText, byte[] key, byte[] iv) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec);
        // doFinal checks the tag and throws AEADBadTagException if the text, key or IV differ from
        // what was used to encrypt.
        byte[] plain = cipher.doFinal(Base64Utils.base64Decode(cipherText));
        return new String(plain);
    }


    /**
     * RSA 加密，PKCS1 padding
     *
     * @param data      待加密数据
     * @param publicKey Base64编码的公钥字符串
     * @return Base64字符串
     */
    public static String rsaEncrypt(byte[] data, String publicKey) throws Exception {
        // The key string must be Base64 of an X.509 SubjectPublicKeyInfo structure, as
        // X509EncodedKeySpec expects; it is parsed again on every call.
        byte[] keyBytes = Base64Utils.base64Decode(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        byte[] encrypted = cipher.doFinal(data);
        return Base64Utils.encode2String(encrypted);
    }

    /**
     * 生成AES密钥
     */
    public static byte[] generateAesKey() {
        // Returns the 32 bytes of a 256-bit key. If no AES KeyGenerator exists, the stack trace is
        // printed and 32 SecureRandom bytes are used instead, so callers always get 32 bytes and
        // no checked exception.
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            SecretKey secretKey = keyGenerator.generateKey();
            return secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 无法使用 KeyGenerator 时以随机字节作为 256 位密钥
        byte[] fallbackKey = new byte[32];
        new SecureRandom().nextBytes(fallbackKey);
        return fallbackKey;
    }

    /**
     * 生成GCM IV
     */
    public static byte[] generateGcmIv() {
        // 12 bytes is the IV length GCM uses directly, without deriving a counter block from a
        // hash.
        byte[] iv = new byte[12];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(iv);
        return iv;
    }

    /**
     * Uses the AES key bytes as the HMAC key; the 32-byte MAC comes back as 44 Base64 characters.
     */
    public static String hmacSha256(byte[] cipherTextBytes, byte[] aesKey) throws Exception {
        // 初始化 HmacSHA256
        javax.crypto.Mac hmacSha256 = javax.crypto.Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(aesKey, "HmacSHA256");
        hmacSha256.init(secretKey);

        // 对 cipherTextBytes 计算 HMAC
        byte[] hmacBytes = hmacSha256.doFinal(cipherTextBytes);
        String encodedHmac = Base64Utils.encode2String(hmacBytes);
        return encodedHmac;
    }
}
