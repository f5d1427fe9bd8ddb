/*
 * Immutable hit-test result made of an integer type and an optional extra string, with a provider
 * interface for views that report one.
 */
package com.galvonex.web.view;

import androidx.annotation.Nullable;

/**
 * 统一的HitTestResult
 */
public class WebHitTestResult {

    /**
     * empty() leaves type at 0 and extra at null.
     */
    private int type = 0;
    private String extra;

    public static WebHitTestResult of(int type, String extra) {
        return new WebHitTestResult(type, extra);
    }

    public static WebHitTestResult empty() {
        return new WebHitTestResult();
    }

    private WebHitTestResult() {
    }

    private WebHitTestResult(int type, String extra) {

        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    public interface WebHitTestResultProvider {

        WebHitTestResult getWebHitTestResult();
    }
}
