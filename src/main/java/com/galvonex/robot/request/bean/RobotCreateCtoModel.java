/*
 * Read-only holder for a robot's webhook address, id and creator id; it has only getters and no
 * constructor arguments, so each field stays null unless set reflectively.
 */
package com.galvonex.robot.request.bean;

import com.galvonex.request.IProguardKeeper;

public class RobotCreateCtoModel implements IProguardKeeper {

    private String fullWebhook;             //webhook地址
    private String robotId;                 //机器人id
    private String createUserId;            //创建人id

    public String getFullWebhook() {
        return fullWebhook;
    }

    public String getRobotId() {
        return robotId;
    }

    public String getCreateUserId() {
        return createUserId;
    }
}
