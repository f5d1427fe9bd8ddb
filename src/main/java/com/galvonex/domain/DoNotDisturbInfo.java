/*
 * A do-not-disturb setting: an enable flag held as an int, a from time, a to time and a timezone,
 * each set and read through plain accessors.
 */
package com.galvonex.domain;

public class DoNotDisturbInfo {

    /**
     * An int rather than a boolean; the class gives no values a meaning, so any int is stored as
     * given.
     */
    private int enable;
    private String from;
    private String timezone;
    private String to;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
