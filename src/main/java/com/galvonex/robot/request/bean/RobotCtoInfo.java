/*
 * Write-only request body describing a robot: callers fill just the fields one operation needs
 * through setters, and no getters exist. The status constants here also back the enable flag of
 * RobotCtoModel.
 */
package com.galvonex.robot.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class RobotCtoInfo implements IProguardKeeper {

    /**
     * 1 and 0 are the only status values tied to a switch state; RobotCtoModel treats exactly 1 as
     * enabled.
     */
    public static final int STATUS_OPEN = 1;    //打开
    public static final int STATUS_CLOSE = 0;   //关闭

    private String robotName;       // 机器人名称
    private String robotImg;        // 机器人头像，服务器地址
    private String robotDesc;       // 机器人描述
    private String groupId;         // 群组id
    private String robotId;         // 机器人id（机器人修改状态时使用）
    private Integer status;         // 机器人状态（机器人修改状态时使用）
    private List<String> robotList; //机器人群获取详细信息时，机器人列表
    private Integer bizType;        // 业务类型

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public void setRobotImg(String robotImg) {
        this.robotImg = robotImg;
    }

    public void setRobotDesc(String robotDesc) {
        this.robotDesc = robotDesc;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * The list is stored in robotList; no field named robotIds exists.
     */
    public void setRobotIds(List<String> robotIds) {
        this.robotList = robotIds;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }
}
