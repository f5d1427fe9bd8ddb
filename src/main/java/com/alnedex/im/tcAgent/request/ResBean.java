/*
 * Holds a response's integer code, data string and message; only the code has a getter, and
 * toString prints all three fields.
 */
package com.alnedex.im.tcAgent.request;

/**
 * 返回数据bean
 */

public class ResBean {

    protected int code;
    protected String data;

    protected String msg;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResBean{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

}
