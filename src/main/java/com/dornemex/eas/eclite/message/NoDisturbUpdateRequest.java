/*
 * Sends the do-not-disturb switch and its period as form params, built from the four fields the
 * setters filled beforehand.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Switches the do-not-disturb period (from, to as "HH:mm" in timezone) on or off.
 */
public class NoDisturbUpdateRequest extends NetRequest {

    private boolean enable;
    private String from;
    private String to;
    private String timezone;

    @Override
    public void setup() {
        init(1, "ecLite/convers/setNoDisturb.action");
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public NameValuePair[] getParams() {
        // The boolean goes as "1" or "0"; for example, enable true with from "22:00" and to
        // "08:00" sends enable=1, from=22:00, to=08:00 and the timezone as set.
        return NameValuePair.of("enable", enable ? "1" : "0")
                .add("from", from)
                .add("to", to)
                .add("timezone", timezone)
                .toArray();
    }
}
