/*
 * Serializable robot record that is passed between screens as an Intent extra and refreshed from
 * the server; its public fields can be read and written directly or through accessors. Status is
 * kept as a plain int, with Integer and boolean views layered over it, and the avatar address is
 * turned into a sized remote URL by a static helper.
 */
package com.galvonex.robot.request.bean;

import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.Serializable;

/**
 * Description : 机器人数据结构
 */
public class RobotCtoModel implements IProguardKeeper , Serializable {

    public String robotId;          // 机器人 id
    public int type;
    public String robotName;        // 机器人名称
    public String robotImg;         // 机器人头像地址
    public int bizType;             // 机器人模板类型
    public String previewUrl;       // 机器人预览地址
    public String robotDesc;        // 机器人描述
    /**
     * Only 1 counts as enabled in isEnable; 0 or any other value, such as 2, reads as disabled.
     */
    public int status;              // 机器人状态   0禁用  1启用
    public int reply;
    public String groupId;          // 机器人所在群
    public long createTime;         // 创建机器人时间
    public String createUserId;     // 创建人
    public long lastUpdateTime;     // 更新时间
    public int softDel;
    public int isAdd;   //是否已经添加
    public String fullWebhook;      // webhook地址

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public String getRobotImg() {
        return robotImg;
    }

    public void setRobotImg(String robotImg) {
        this.robotImg = robotImg;
    }

    public String getRobotDesc() {
        return robotDesc;
    }

    public void setRobotDesc(String robotDesc) {
        this.robotDesc = robotDesc;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    /**
     * Autoboxes the int field, so this never returns null.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * The argument is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isEnable() {
        return status == RobotCtoInfo.STATUS_OPEN;
    }

    public void setEnable(boolean enable) {
        // true stores 1 and false stores 0, so isEnable always reads back what was set here.
        status = enable ? RobotCtoInfo.STATUS_OPEN : RobotCtoInfo.STATUS_CLOSE;
    }

    public String getFullWebhook() {
        return fullWebhook;
    }

    public int getBizType() {
        return bizType;
    }

    /**
     * 是否自定义机器人
     */
    public boolean isCustomTemplate() {
        // Only bizType 0 counts as custom; any non-zero type returns false.
        return getBizType() == 0;
    }

    /**
     * 拼装带尺寸参数（w260）的远程头像地址
     *
     * @param robotImg 机器人头像地址
     * @return 远程图片地址
     */
    public static String formatRealImgUrl(String robotImg) {
        // The size token w260 is fixed here; how it is combined with robotImg is left to the
        // assembler.
        return YzjRemoteUrlAssembler.assembleSizedUrl(robotImg, "w260");
    }

}
