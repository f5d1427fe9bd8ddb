package com.galvonex.checkin.homepage.control.state;

/**
 * The place a sign is made at: the name of the check point.
 */
public class SignTargetInfo {
    private final String name;

    public SignTargetInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
