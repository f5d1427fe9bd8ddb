/*
 * Turns a query-style string into a key/value map by cutting it at "&" and splitting each piece at
 * its first "=", and any exception, such as from a null input, yields an empty map.
 */
package com.oppo.im.utils;

import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtil {

    public static Map<String, String> paramToMap2(String paramStr) {
        // 将GET请求的参数放到一个集合中
        List<String> list;
        try {
            list = new ArrayList<String>();
            if (paramStr.contains("?")) {
                int indexOf = paramStr.indexOf("?");
                int indexOf2 = paramStr.indexOf("&");
                // Only "&" found before the first "?" splits here; the rest, "?" included, stays
                // one piece.
                while (indexOf2 < indexOf && indexOf2 != -1 && indexOf != -1) {
                    list.add(paramStr.substring(0, indexOf2));
                    paramStr = paramStr.substring(indexOf2 + 1);
                    indexOf = paramStr.indexOf("?");
                    indexOf2 = paramStr.indexOf("&");
                }
                list.add(paramStr);

            } else {
                // Without "?", every "&" separates a parameter.
                list = Arrays.asList(paramStr.split("&"));
            }

            Map<String, String> map = new HashMap<String, String>();
            for (String currentParam : list) {
                // Pieces with no "=" are dropped.
                if (currentParam.indexOf("=") < 0) continue;
                String key = currentParam.substring(0, currentParam.indexOf("="));
                String value = currentParam.substring(currentParam.indexOf("=") + 1);
                Logger2.info("IMScanManager#key=" + key + " value=" + value);
                // A repeated key keeps its last value, so "a=1&a=2" maps a to "2".
                map.put(key, value);

            }
            return map;
        } catch (Exception e) {
            Logger2.info("IMScanManager#paramToMap2 error=" + e);
            return new HashMap<>();
        }

    }
}
