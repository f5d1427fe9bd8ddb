/*
 * Updates the do-not-disturb schedule by posting enable, from, to and timezone as a JSON body;
 * getParams returns null. The setters only store values, and getJsonBody reads them when the body
 * is built.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateDoNotDisturbRequest extends NetRequest {
    private String from;
    private String to;
    private String timezone;
    /**
     * Holds 1 or 0 as set by setEnable, and stays 0 if setEnable is never called.
     */
    private int enable;

    @Override
    public void setup() {
        setMode(2);
        init(1, "ecLite/convers/v2/updateDoNotDisturb");
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("enable", enable);//1为设置免打扰 0为取消免打扰
        params.put("from", from);
        params.put("to", to);
        params.put("timezone", timezone);
        return new JSONObject(params);
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * true stores 1 and false stores 0, the integer form the body sends.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            this.enable = 1;
        } else {
            this.enable = 0;
        }
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }
}
