package com.galvonex.robot.request.bean;

import com.galvonex.request.IProguardKeeper;

/**
 * The server's answer to the group-robots query of RobotApi.getGroupRobots; its callers read
 * nothing from it.
 */
public class RobotGroupInfo implements IProguardKeeper {
}
