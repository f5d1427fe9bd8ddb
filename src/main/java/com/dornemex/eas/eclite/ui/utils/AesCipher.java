/*
 * Encrypts strings with AES in ECB mode with no cipher padding scheme and returns Base64 text;
 * decrypt reverses the steps and strips the zero fill. Plaintext is zero-filled to whole 16-byte
 * blocks. The key string's UTF-8 bytes are cut or zero-extended to 16 bytes, giving an AES-128
 * key. encrypt and decrypt are the public entry points, and each wraps a private byte-level helper
 * whose catch block logs the error and yields null.
 */
package com.dornemex.eas.eclite.ui.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import com.galvonex.log.Logger2;

public class AesCipher {

    private static byte[] aesEncryptBytes(byte[] content, String key) {
        byte[] encryptedText = null;
        try {
            int plainTextLength = content.length;
            // 补零到16字节的整数倍（长度已对齐时也会补一整块）
            int padding = 16 - (plainTextLength % 16);
            if (padding != 0) {
                // copyOf zero-fills the new tail, so 20 bytes become 32 with 12 zero bytes;
                // NoPadding requires this block-aligned length.
                content = java.util.Arrays.copyOf(content, plainTextLength + padding);
            }
            // Keys longer than 16 UTF-8 bytes are truncated and shorter ones are zero-filled, so
            // two strings sharing their first 16 bytes give the same key.
            byte[] keyBuf = java.util.Arrays.copyOf(key.getBytes("UTF-8"), 16);
            SecretKeySpec skeySpec = new SecretKeySpec(keyBuf, "AES");
            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // 初始化
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // The output length equals the padded input length, because ECB with NoPadding adds no
            // bytes of its own.
            encryptedText = cipher.doFinal(content);
        } catch (Exception e) {
            Logger2.error("数据加密失败", e.getMessage());
        }
        return encryptedText;
    }

    private static String aesDecryptBytes(byte[] content, String key) {
        try {
            // 生成密钥
            byte[] keyBuf = java.util.Arrays.copyOf(key.getBytes("UTF-8"), 16);
            SecretKeySpec skeySpec = new SecretKeySpec(keyBuf, "AES");
            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // 初始化
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // 解密
            byte[] decBytes = cipher.doFinal(content);
            String result = new String(decBytes, "UTF-8");
            // Removes every NUL character, which drops the zero fill added before encryption; NULs
            // that were part of the original text are removed too.
            return result.replaceAll("\0", "");
        } catch (Exception e) {
            Logger2.error("数据解密失败", e.getMessage());
            return null;
        }
    }

    /**
     * 对数据AES加密, 结果BASE64处理
     *
     * @param src 明文
     * @param key 密钥
     */
    public static String encrypt(String src, String key) {

        try {
            // 首先AES加密
            byte[] aesResult = aesEncryptBytes(src.getBytes("UTF-8"), key);
            // 其次使用Base64加密
            byte[] base64Resutl = Base64.encodeBase64(aesResult);
            // ，统一转为UTF-8字符串返回
            return new String(base64Resutl, "UTF-8");
        } catch (Exception e) {
            Logger2.error("数据加密失败");
            return null;
        }

    }

    /**
     * 数据解密，先BASE64解密后进行AES解密
     *
     * @param dest 密文
     * @param key  密钥
     */
    public static String decrypt(String dest, String key) {
        try {
            // 首先使用Base64解密
            byte[] base64Result = Base64.decodeBase64(dest.getBytes("UTF-8"));
            // 其次使用AES解密
            return aesDecryptBytes(base64Result, key);
        } catch (Exception e) {
            Logger2.error("数据解密失败，dest=" + dest, e.getMessage());
            return null;
        }
    }
}
