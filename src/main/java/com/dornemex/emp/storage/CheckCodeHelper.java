/*
 * Encrypts text with DES in CBC mode with PKCS5 padding, using the first eight UTF-8 bytes of a
 * caller key, zero-padded when shorter, as both key and IV. It returns the ciphertext as Base64,
 * or "" after printing the stack trace of any exception.
 */
package com.dornemex.emp.storage;

import com.dornemex.eas.eclite.ui.utils.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CheckCodeHelper {

    public static String encrypt(String customerKey, String sercetContent) {
        // 密钥截断或补零到8字节，同时用作IV
        byte[] encBuf = new byte[8];
        try {
            // A null key or null content throws inside the try block, so the caller gets "" rather
            // than an exception.
            byte[] keyBuffer = customerKey.getBytes("UTF-8");
            // A 5-byte key fills encBuf[0..4] and leaves [5..7] zero; a 12-byte key keeps only its
            // first 8 bytes.
            if (keyBuffer.length < 8) {
                System.arraycopy(keyBuffer, 0, encBuf, 0, keyBuffer.length);
                for (int i = keyBuffer.length; i < 8; i++) {
                    encBuf[i] = 0;
                }
            } else {
                System.arraycopy(keyBuffer, 0, encBuf, 0, 8);
            }

            Cipher cip = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(encBuf, "DES");
            IvParameterSpec iv = new IvParameterSpec(encBuf);
            cip.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] buf = cip.doFinal(sercetContent.getBytes("UTF-8"));
            String ret = Base64Util.encode(buf);
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }
}
