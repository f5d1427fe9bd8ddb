package com.oppo.im.encrypt;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a workbench call the way the plain workbench sign does (EncryptDESUtil's MD5 of the path,
 * the business and the secret), with the business given as its fields, in key order.
 */
public class SignUtils {

    /** {"sign": MD5 of "path_mo_business=k1=v1&k2=v2_mo_secret"}, or null when it can't be built. */
    public static String getSign(Map<String, String> business, String urlPath, String secret) {
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(business).entrySet()) {
            if (fields.length() > 0) {
                fields.append('&');
            }
            fields.append(field.getKey()).append('=').append(field.getValue());
        }
        String mo = urlPath + "_mo_business=" + fields + "_mo_" + secret;
        try {
            return new JSONObject().put("sign", EncryptDESUtil.stringToMD5(mo)).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
