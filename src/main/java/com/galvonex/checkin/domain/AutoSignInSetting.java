/*
 * Holds the smart sign-in setting as plain mutable fields: a status code, a message and a flag for
 * hiding the entry.
 */
package com.galvonex.checkin.domain;

/**
 * 智能签到设置：状态、提示语，以及是否隐藏智能签到入口
 */
public class AutoSignInSetting {
    private int status;
    private String msg;
    private boolean hideView;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the hideView flag that setHideView stores.
     */
    public boolean isHideIntelligent() {
        return hideView;
    }

    public void setHideView(boolean hideView) {
        this.hideView = hideView;
    }
}
