package com.galvonex.func.scan.bean;

import org.json.JSONObject;

import java.util.Map;

/**
 * The server's answer to a scan-to-login code: code 0 is success; data holds the app's name and
 * logo when it has them. fastjson fills it through the setters; an object in data is kept as an
 * org.json JSONObject, as IMScanManager reads it.
 */
public class ResLoginQRcodeBean {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data instanceof Map ? new JSONObject((Map<?, ?>) data) : data;
    }
}
