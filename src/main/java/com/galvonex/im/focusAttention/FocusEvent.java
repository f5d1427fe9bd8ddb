/*
 * Carries the outcome of a focus-mode read or write from FocusAttentionManager to event-bus
 * subscribers. businessType 0 marks a read and 1 marks a write, which isCommitUpdate tests.
 */
package com.galvonex.im.focusAttention;

import com.galvonex.request.IProguardKeeper;

public class FocusEvent implements IProguardKeeper {
    private boolean isFocus;
    private String errorMsg;
    private boolean success;
    private int businessType;

    public FocusEvent(int businessType, boolean success, boolean isFocus) {
        this.success = success;
        this.businessType = businessType;
        this.isFocus = isFocus;
    }

    public FocusEvent(int businessType, boolean success, boolean isFocus, String errorMsg) {
        this.success = success;
        this.isFocus = isFocus;
        this.errorMsg = errorMsg;
        this.businessType = businessType;
    }

    /**
     * Leaves isFocus false; used for failed writes that carry only a message.
     */
    public FocusEvent(int businessType, boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.businessType = businessType;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getBusinessType() {
        return businessType;
    }

    public boolean isCommitUpdate() {
        return businessType == 1;
    }
}
