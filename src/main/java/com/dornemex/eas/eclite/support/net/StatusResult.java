/*
 * Pairs a success flag with a message; SUCCESS is a shared, non-final instance whose public fields
 * any holder can change.
 */
package com.dornemex.eas.eclite.support.net;

public class StatusResult {

    public static StatusResult SUCCESS = new StatusResult(true, "");

    public boolean success;
    public String msg;

    public StatusResult() {
    }

    public StatusResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }
}
