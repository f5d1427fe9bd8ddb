package com.galvonex.robot.request.bean;

import com.galvonex.request.IProguardKeeper;

/**
 * A template robot's current config, as its config service returns it: the text shown on the
 * settings page.
 */
public class RobotConfigModel implements IProguardKeeper {
    private String value;

    public String getValue() {
        return value;
    }
}
