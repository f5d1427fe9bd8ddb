package com.galvonex.func.scan.bean;

/**
 * The server's answer to a scan-to-login code: code 0 is success; data holds the app's name and
 * logo when it has them.
 */
public class ResLoginQRcodeBean {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
