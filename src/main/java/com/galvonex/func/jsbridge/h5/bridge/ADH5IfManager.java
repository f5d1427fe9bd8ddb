/*
 * Builds JSON reply strings with code, msg and data fields for H5 callers. The shorter overloads
 * call the four-argument version, which returns either a fixed success string or a failure string
 * built with JSONObject.
 */
package com.galvonex.func.jsbridge.h5.bridge;

import org.json.JSONObject;

public class ADH5IfManager {

    public static final String RETURN_TYPE_JSON = "Json";
    public static final String RETURN_TYPE_OBJECT = "Object";

    public static final String ERROR_KEY = "error";
    public static final String ERROR_VALUE = "value";

    public static String getReturnJson() {
        return getReturnJson(true, "0");
    }

    public static String getReturnJson(boolean isSuccess,
                                       String code) {
        return getReturnJson(isSuccess, "", "", code);
    }

    public static String getReturnJson(boolean isSuccess,
                                       String data, String msg, String code) {
        // On success the data, msg and code arguments are not used: the reply is always the
        // literal with code "0" and empty data and msg.
        if (isSuccess) {
            return "{\"data\": \"\",\"msg\": \"\",\"code\": \"0\"}";
        } else {
            try {
                JSONObject returnObj = new JSONObject();
                returnObj.put("code", code);
                returnObj.put("msg", msg);
                returnObj.put("data", data);
                return returnObj.toString();
            } catch (Exception e) {
                return "{\"data\": \"\",\"msg\": \"未知错误\",\"code\": \"001\"}";
            }
        }
    }
}
