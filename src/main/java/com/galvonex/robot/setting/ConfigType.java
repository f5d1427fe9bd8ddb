package com.galvonex.robot.setting;

/**
 * How a robot's settings page shows its config entry: hidden, the fixed entry of a custom robot
 * (with the help link), or the entry its template describes.
 */
public enum ConfigType {
    GONE, CUSTOM, TEMPLATE
}
