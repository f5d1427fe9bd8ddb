/*
 * Holds the text and dismissal flags for a basic dialog. It is built from a title, and optionally
 * a message, then refined through chained setters that each return the same instance. Fields that
 * are never set stay null or false, so both cancel flags are off by default.
 */
package com.zennoria.meeting.app.ui.common;

import androidx.annotation.NonNull;

/**
 * 弹窗基础参数
 */
public final class DialogParams {

    private String title;
    private String msg;
    private String hint;
    private boolean cancelable;
    private boolean outsideCancelable;

    public DialogParams(@NonNull String title) {
        this.title = title;
    }

    public DialogParams(@NonNull String title, @NonNull String msg) {
        this.title = title;
        this.msg = msg;
    }

    /**
     * Returns this so calls can chain, e.g. new DialogParams(t).setHint(h).setCancelable(true).
     */
    public DialogParams setHint(@NonNull String hint) {
        this.hint = hint;
        return this;
    }

    public DialogParams setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogParams setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getHint() {
        return hint;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isOutsideCancelable() {
        return outsideCancelable;
    }
}
