/*
 * Carries the sign-config response as a code and a DASignConfigNetBean payload, read through
 * getters only, since the class has no setters.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 签到配置接口的返回：返回码与配置数据
 */
@SuppressWarnings("serial")
public class DASignConfigNetWrapBean implements Serializable {
    private int code;
    private DASignConfigNetBean data;

    public int getCode() {
        return code;
    }

    public DASignConfigNetBean getData() {
        return data;
    }
}
