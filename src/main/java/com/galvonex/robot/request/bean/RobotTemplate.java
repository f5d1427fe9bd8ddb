/*
 * Immutable description of a robot template: the constructor sets every field once and only
 * getters follow, plus two derived checks. Gson maps the JSON keys robotName, robotImg and
 * robotDesc onto the default-name, default-head and default-description fields, while the other
 * fields keep their own names. isShowWebhook turns an int flag into a boolean, and
 * isShowConfigJumpBar reports whether both the config jump URL and its title are present.
 */
package com.galvonex.robot.request.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

/**
 * Description :<p> 模板对象</p>
 */
public class RobotTemplate implements IProguardKeeper {

    // 业务类型
    private int bizType;
    // 默认机器人名称
    @SerializedName("robotName")
    private String robotDefaultName;
    // 默认机器人logo
    @SerializedName("robotImg")
    private String robotDefaultHead;
    // 默认机器人描述
    @SerializedName("robotDesc")
    private String robotDefaultDesc;
    // 机器人模板预览图地址
    private String robotPreviewUrl;
    // 创建机器人跳转URL
    private String createJumpUrl;
    // 配置机器人跳转URL
    private String configJumpUrl;
    // 配置跳转页标题
    private String configJumpTitle;
    // 配置机器人请求数据URL
    private String configFetchDataUrl;
    // 小程序应用id
    private String lightAppId;
    private int maxPerGroup;
    private boolean robotNameModifiable;
    private boolean robotHeadModifiable;
    private boolean robotDescModifiable;
    private int order;
    private int showInExtGroup;
    private int showWebhook ; //是否展示webhook对接信息。 1：展示； 0：不展示

    /**
     * Parameter order differs from the field declarations: lightAppId comes right after
     * robotPreviewUrl and before the jump URLs, and several String arguments sit side by side, so
     * a swapped argument still compiles.
     */
    public RobotTemplate(int bizType, String robotDefaultName, String robotDefaultHead, String robotDefaultDesc,
                         String robotPreviewUrl, String lightAppId, String createJumpUrl, String configJumpUrl, String configJumpTitle,
                         String configFetchDataUrl, int maxPerGroup, boolean robotNameModifiable,
                         boolean robotHeadModifiable, boolean robotDescModifiable, int order, int showInExtGroup,int showWebhook) {
        this.bizType = bizType;
        this.robotDefaultName = robotDefaultName;
        this.robotDefaultHead = robotDefaultHead;
        this.robotDefaultDesc = robotDefaultDesc;
        this.robotPreviewUrl = robotPreviewUrl;
        this.lightAppId = lightAppId;
        this.createJumpUrl = createJumpUrl;
        this.configJumpUrl = configJumpUrl;
        this.configJumpTitle = configJumpTitle;
        this.configFetchDataUrl = configFetchDataUrl;
        this.maxPerGroup = maxPerGroup;
        this.robotNameModifiable = robotNameModifiable;
        this.robotHeadModifiable = robotHeadModifiable;
        this.robotDescModifiable = robotDescModifiable;
        this.order = order;
        this.showInExtGroup = showInExtGroup;
        this.showWebhook = showWebhook;
    }

    public int getBizType() {
        return bizType;
    }

    public String getRobotDefaultName() {
        return robotDefaultName;
    }

    public String getRobotDefaultHead() {
        return robotDefaultHead;
    }

    public String getRobotDefaultDesc() {
        return robotDefaultDesc;
    }

    public String getRobotPreviewUrl() {
        return robotPreviewUrl;
    }

    public String getCreateJumpUrl() {
        return createJumpUrl;
    }

    public String getConfigJumpUrl() {
        return configJumpUrl;
    }

    public String getConfigJumpTitle() {
        return configJumpTitle;
    }

    public String getConfigFetchDataUrl() {
        return configFetchDataUrl;
    }

    public int getMaxPerGroup() {
        return maxPerGroup;
    }

    public boolean isRobotNameModifiable() {
        return robotNameModifiable;
    }

    public boolean isRobotHeadModifiable() {
        return robotHeadModifiable;
    }

    public boolean isRobotDescModifiable() {
        return robotDescModifiable;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public int getOrder() {
        return order;
    }

    public int getShowInExtGroup() {
        return showInExtGroup;
    }

    /**
     * 是否展示webhook对接地址
     */
    public boolean isShowWebhook() {
        // Only 1 shows the webhook; 0, the int default, and any other value hide it.
        return showWebhook == 1;
    }

    /**
     * 是否展示了配置入口跳转
     */
    public boolean isShowConfigJumpBar() {
        // Both parts are required: a URL with an empty or null title, or a title without a URL,
        // returns false.
        return !TextUtils.isEmpty(configJumpUrl) && !TextUtils.isEmpty(configJumpTitle);
    }
}
