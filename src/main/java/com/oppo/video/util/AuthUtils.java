/*
 * Builds an AuthInfo whose checksum is the MD5 of a key placed before and after the current
 * millisecond timestamp, sent together with that timestamp.
 */
package com.oppo.video.util;

import android.util.Log;

import com.oplus.ortc.engine.def.AuthInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AuthUtils {

    public static AuthInfo createAuthInfo() {
        long checkTime = System.currentTimeMillis();
        Log.d("AuthUtils", "checkTime " + checkTime);

        String md5Key = "YOUR_AUTH_SECRET";
        String md5KeyItem = md5Key + checkTime + md5Key;
        String checkSum = md5(md5KeyItem);

        // The timestamp string passed here is exactly the one hashed above.
        return new AuthInfo("tt", Long.toString(checkTime), checkSum, "ortc", "ortc");
    }

    public static String md5(String plainCode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] result = digest.digest(plainCode.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : result) {
                //Returns a string representation of the integer argument as an unsigned integer in base 16.
                int number = b & 0xff;
                String s = Integer.toHexString(number);
                // Pads single-digit values; for example, 10 prints as a and is written as 0a, so a
                // successful result is 32 hex characters.
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null only when the MD5 algorithm is unavailable.
        return null;
    }
}
