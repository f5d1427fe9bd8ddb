/*
 * Wraps the outcome of a check-in call; besides values filled from a response, getNetworkErrorResp
 * builds a local failure, so callers can handle both cases through isSuccess, getErrorCode and
 * getError.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 签到接口的返回：是否成功、错误码与错误信息、签到记录
 */
@SuppressWarnings("serial")
public class DAttendNetWrapBean implements Serializable {
    private boolean success;
    private int errorCode;
    private String error;
    private DAttendNetBean data;

    /**
     * 网络失败时的返回：不成功，错误码 0
     */
    public static DAttendNetWrapBean getNetworkErrorResp(String error) {
        DAttendNetWrapBean bean = new DAttendNetWrapBean();
        bean.success = false;
        bean.errorCode = 0;
        bean.error = error;
        // data stays null here, so callers must check isSuccess before reading getData.
        return bean;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    public DAttendNetBean getData() {
        return data;
    }
}
