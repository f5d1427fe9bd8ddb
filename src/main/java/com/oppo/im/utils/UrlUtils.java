/*
 * Assembles request parameters, signs them and builds request URLs. Callers gather parameters from
 * getUrlPublicParam or getUrlPrivateParamForScanLogin, then a signing method adds a "sign" entry
 * to the same map. Each signing method hashes the path, every key=value pair in case-insensitive
 * key order and a fixed secret with stringToMD5. sign2 separates parts with newlines, while sign
 * and sign3 use "_tt_" and differ only in the secret. createUrl and createIknowUrl return the bare
 * URL and leave the signed parameters in the map, while the createPostUrl methods also append them
 * as an encoded query.
 */
package com.oppo.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.IMSecurity;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.galvonex.log.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UrlUtils {

    public static Map<String, Object> getUrlPrivateParamForScanLogin() {

        // Time is an Integer of server-adjusted seconds; the other values are strings, with the
        // user code hashed by stringToMD5.
        Map<String, Object> map = new HashMap<String, Object>();
        Context context = CommUtilsEnv.getContext();

        // -------------------url公共参数----------------------------------------
        map.put("user", EncryptDESUtil.stringToMD5(CommUtilsEnv.getUserCode()));
        map.put("tt_token", CommUtilsEnv.getScanLoginToken());

        map.put("time", DateUtil.getCurrentTimeSecondBySyncServer(context));
        map.put("dev_id", CommUtilsEnv.getDevId());
        map.put("dev_type", String.valueOf(18));
        map.put("client_ver", String.valueOf(DeviceUtil.getVersionCode(context)));

        return map;
    }

    public static Map<String, Object> getUrlPublicParam() {

        Map<String, Object> map = new HashMap<String, Object>();
        Context context = CommUtilsEnv.getContext();

        // -------------------url公共参数----------------------------------------
        map.put("time", DateUtil.getCurrentTimeSecondBySyncServer(context));
        map.put("dev_id", CommUtilsEnv.getDevId());
        map.put("dev_type", String.valueOf(18));
        map.put("client_ver", String.valueOf(DeviceUtil.getVersionCode(context)));

        return map;
    }

    /**
     * Builds the path plus a newline, then key=value plus a newline for each sorted key, then the
     * secret. With path "/p" and {time=5, a=1} it hashes "/p\na=1\ntime=5\n" followed by the
     * secret. A null value appears as "null". An existing "sign" entry is hashed too and then
     * overwritten, so signing the same map twice gives a different sign.
     */
    public static void sign2(Map<String, Object> map, String path) {
        // ---------------给参数签名--------------
        List<String> list = new ArrayList<String>();

        Iterator<String> ites = map.keySet().iterator();
        while (ites.hasNext()) {
            list.add(ites.next());
        }

        // Keys that differ only in case compare equal, so their relative order follows the
        // HashMap's unspecified iteration order.
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        StringBuilder sb = new StringBuilder();
        sb.append(path).append("\n");


        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);

            sb.append(key).append("=").append(map.get(key)).append("\n");
        }

        sb.append(UrlConstant.TT_DFSDG_SECRET);
        String mdStr = EncryptDESUtil.stringToMD5(sb.toString());

        map.put("sign", mdStr);

    }


    /**
     * Like sign2 but joins parts with "_tt_" and ends with IKNOW_SECRET, e.g.
     * "/p_tt_a=1_tt_time=5_tt_" followed by the secret.
     */
    public static void sign3(Map<String, Object> map, String path) {
        // ---------------给参数签名--------------
        List<String> list = new ArrayList<String>();

        Iterator<String> ites = map.keySet().iterator();
        while (ites.hasNext()) {
            list.add(ites.next());
        }

        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        StringBuilder sb = new StringBuilder();
        sb.append(path).append("_tt_");


        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);

            sb.append(key).append("=").append(map.get(key)).append("_tt_");
        }

        sb.append(UrlConstant.IKNOW_SECRET);
        String mdStr = EncryptDESUtil.stringToMD5(sb.toString());

        map.put("sign", mdStr);

    }

    /**
     * 对请求进行签名,并添加到参数集合
     */
    public static void sign(Map<String, Object> map, String path) {

        // ---------------给参数签名--------------
        List<String> list = new ArrayList<String>();

        Iterator<String> ites = map.keySet().iterator();
        while (ites.hasNext()) {
            list.add(ites.next());
        }

        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        StringBuilder sb = new StringBuilder();
        sb.append(path).append("_tt_");


        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);

            sb.append(key).append("=").append(map.get(key)).append("_tt_");
        }

        // The hashed string has the same layout as in sign3, and only the secret differs, so the
        // two methods give different signs for the same map.
        sb.append(UrlConstant.TTAPT_MYOAS_SERCRET);
        String mdStr = EncryptDESUtil.stringToMD5(sb.toString());

        map.put("sign", mdStr);
    }

    public static String createUrl(String url, Map<String, Object> map, String path) {
        // Only adds "sign" to the map; the returned URL carries no parameters.
        UrlUtils.sign2(map, path);
        return url + path;
    }

    public static String createIknowUrl(String url, Map<String, Object> map, String path){
        UrlUtils.sign3(map, path);
        return url + path;
    }

    public static void getUrlLoginPublicParam(Map<String, Object> map, String path) {

        // putAll overwrites same-named keys already in the map with the public values before
        // signing.
        map.putAll(getUrlPublicParam());

        sign(map, path);

    }

    public static String createPostUrl2(String url, Map<String, Object> map, String path) {

        // Signing comes first so the sorted query below also contains the sign entry.
        UrlUtils.sign2(map, path);

        StringBuilder result = new StringBuilder();

        String temp = url + path;
        StringBuilder sb = new StringBuilder();
        sb.append(temp);

        // "?" is added only when absent; if the URL already has one, the first pair follows the
        // existing text with no "&".
        if (!temp.contains("?")) {
            sb.append("?");
        }

        List<String> list = new ArrayList<String>();
        Iterator<String> ites = map.keySet().iterator();
        while (ites.hasNext()) {
            list.add(ites.next());
        }
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        try {
            // Each pair ends with "&", so the URL has a trailing "&", and null values give "key=".
            // For example, url "h/", path "x" and {b=2, a=1} give "h/x?a=1&b=2&sign=…&".
            for (String key : list) {

                sb.append(key).append("=");
                Object object = map.get(key);
                if (object != null) {

                    sb.append(URLEncoder.encode(object.toString(), "utf-8"));
                }
                sb.append("&");

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        result.append(sb.toString());
        return result.toString();
    }

    public static String createPostUrl(String url, Map<String, Object> map, String path) {

        UrlUtils.sign(map, path);

        StringBuilder result = new StringBuilder();

        String temp = url + path;
        StringBuilder sb = new StringBuilder();
        sb.append(temp);

        if (!temp.contains("?")) {
            sb.append("?");
        }


        try {
            // Unlike createPostUrl2, the pairs follow HashMap iteration order, which is
            // unspecified.
            for (String key : map.keySet()) {

                sb.append(key).append("=");
                Object object = map.get(key);
                if (object != null) {

                    sb.append(URLEncoder.encode(object.toString(), "utf-8"));
                }
                sb.append("&");

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        result.append(sb.toString());
        return result.toString();
    }

    public static String createAgentUrl() {

        String value;

        // Chooses the base host by environment; a non-empty system property replaces it, with one
        // trailing slash removed so the joined path does not get a double slash.
        if (!CommUtilsEnv.isPrd) {
            value = "https://dreport.corp.example";
        } else {
            value = "https://datareportmobile.corp.example";
        }

        // A run on this machine sends its reports to the server named in "melvenix.server".
        String server = System.getProperty("melvenix.server");
        if (server != null && !server.isEmpty()) {
            value = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        }
        value = value + "/c/tt/api/report";

        value += "?platform=android";

        return value;
    }

    public static String getHtmlUrl(Context context, String tokenUrl, String appId) {

        // Uses server-synced seconds as the control timestamp.
        return getHtmlUrl(context, tokenUrl, appId,
                DateUtil.getCurrentTimeSecondBySyncServer(context));
    }

    public static String getHtmlUrl(Context context, String url, String appId, int time) {
        // A null or empty URL returns "" without building anything.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String ttToken = CommUtilsEnv.getScanLoginToken();
        String c = null;
        JsonObject json = new JsonObject();
        json.addProperty("appid", appId);
        json.addProperty("timestamp", time);
        try {
            // The control value is the JSON {appid, timestamp} encrypted by IMSecurity and turned
            // into a String with the platform default charset; if encoding fails, it stays null
            // and "null" is appended.
            c = new String(IMSecurity.getInstance().encryptControl(json.toString().getBytes("utf-8")));
            Logger2.error("LoginWorkbenchToken#getHtmlUrl c = %s", c);
        } catch (UnsupportedEncodingException e) {
            Logger2.error("ImWorkbenchManager#getHtmlUrl %s", e.getMessage());
        }

        String tt_lang = CommUtilsEnv.getLocalLang();
        String tt_zone = TimeZoneUtil.getCurrentTimeZone2();

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Joins with "&" when the URL already has a query. Values are not URL-encoded, and tt_zone
        // is the bare hour offset, such as "+8".
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }

        sb.append("tt_token").append("=").append(ttToken);
        sb.append("&tt_control").append("=").append(c);
        sb.append("&tt_lang").append("=").append(tt_lang);
        sb.append("&tt_zone").append("=").append(tt_zone);
        sb.append("&tt_versionCode").append("=").append(DeviceUtil.getVersionCode(context));
        sb.append("&tt_versionName").append("=").append(DeviceUtil.getVersionName(context));

        return sb.toString();
    }
}
