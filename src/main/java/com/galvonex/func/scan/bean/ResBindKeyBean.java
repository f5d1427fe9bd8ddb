package com.galvonex.func.scan.bean;

/**
 * The server's answer to a scan that opens a workbench app: code 0 is success; data holds the
 * app's address.
 */
public class ResBindKeyBean {
    public int code;
    private String msg;
    public Data data;

    public static class Data {
        public String appurl;

        public String getAppurl() {
            return appurl;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResBindKeyBean{code=" + code + ", msg=" + msg + ", appurl=" + (data != null ? data.appurl : null) + "}";
    }
}
