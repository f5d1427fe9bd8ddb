package com.galvonex.ui.activity.focuspush.data;

/**
 * What the server answers about focus push: its state and reminder time, or one setting (type and
 * value).
 */
public class BaseFocusPushInfo {

    private String state;
    private long time;
    private String type;
    private String value;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
