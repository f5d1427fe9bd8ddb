/*
 * Null-tolerant readers for org.json objects: each method returns the key's value only when the
 * key exists and is not JSON null. Otherwise it returns a default: null for strings and arrays, 0
 * for numbers, false for booleans. Callers can read optional fields without separate has and
 * isNull checks, but cannot tell an absent key from a stored 0 or false.
 */
package com.dornemex.eas.eclite.model.json;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonHelper {
	
    public static String getString(JSONObject obj, String key) throws Exception {
    	if(obj.has(key) && !obj.isNull(key)){
    		return obj.getString(key);
    	}
    	return null;
    }

    public static long getLong(JSONObject obj, String key) throws Exception {
    	if(obj.has(key) && !obj.isNull(key)){
    		return obj.getLong(key);
    	}
    	return 0;
    }


    public static int getInt(JSONObject obj, String key) throws Exception {
    	if(obj.has(key) && !obj.isNull(key)){
    		return obj.getInt(key);
    	}
    	return 0;
    }

    public static double getDouble(JSONObject obj, String key) throws Exception {
    	if(obj.has(key) && !obj.isNull(key)){
    		return obj.getDouble(key);
    	}
    	return 0;
    }
    
    public static boolean getBoolean(JSONObject obj, String key) throws Exception {
        if (obj.has(key) && !obj.isNull(key)) {
            // optBoolean rather than getBoolean, so a present value that cannot be read as a
            // boolean yields false instead of throwing.
            return obj.optBoolean(key);
        }
        return false;
    }
    
    public static JSONArray getJSONArray(JSONObject obj, String key) throws Exception{
    	if(obj.has(key) && !obj.isNull(key)){
    		return obj.getJSONArray(key);
    	}
    	return null;
    }

}
