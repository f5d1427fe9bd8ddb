package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A kind of visit that a check-in can be marked as, such as a shop tour or a customer follow-up:
 * its title, its type code and whether it is the one chosen.
 */
public class Visit implements Serializable {
    private String title;
    private String type;
    private boolean isCheck;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
