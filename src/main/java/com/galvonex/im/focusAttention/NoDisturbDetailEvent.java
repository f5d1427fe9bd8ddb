/*
 * Carries a do-not-disturb read (businessType 0) or update (businessType 1) to event-bus
 * subscribers. It holds either a failure with an optional message, or a success with enable, from,
 * to and timezone copied out of a DoNotDisturbInfo.
 */
package com.galvonex.im.focusAttention;

import com.galvonex.domain.DoNotDisturbInfo;
import com.galvonex.request.IProguardKeeper;

public class NoDisturbDetailEvent implements IProguardKeeper {
    private boolean success;
    private String errorMsg;
    private int businessType;
    private int enable;
    private String from;
    private String to;
    private String timezone;

    /**
     * Failure events leave enable at 0 and the schedule strings null, so subscribers need to check
     * isSuccess first.
     */
    public NoDisturbDetailEvent(int businessType, boolean success) {
        this.success = success;
        this.businessType = businessType;
    }

    public NoDisturbDetailEvent(int businessType, boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.businessType = businessType;
    }

    /**
     * Always marks success and dereferences the info, so the info must not be null;
     * FocusAttentionManager checks for null before calling it.
     */
    public NoDisturbDetailEvent(int businessType, DoNotDisturbInfo doNotDisturbInfo) {
        this.success = true;
        this.enable = doNotDisturbInfo.getEnable();
        this.from = doNotDisturbInfo.getFrom();
        this.to = doNotDisturbInfo.getTo();
        this.timezone = doNotDisturbInfo.getTimezone();
        this.businessType = businessType;
    }

    public int getEnable() {
        return enable;
    }

    /**
     * Setters cover enable, from and to, but not timezone or the status fields.
     */
    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getBusinessType() {
        return businessType;
    }

    public boolean isCommitUpdate() {
        return businessType == 1;
    }

    public String getTimezone() {
        return timezone;
    }
}
