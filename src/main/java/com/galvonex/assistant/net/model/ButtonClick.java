/*
 * Describes a button tap in the assistant chat: an event type, its payload, and flags for
 * scrolling and a loading indicator. Static factories build instances for commands, jumps and
 * plain buttons, and isRobotIdleCommand classifies a click by comparing its event type with
 * command values.
 */
package com.galvonex.assistant.net.model;

import android.text.TextUtils;

import com.galvonex.assistant.business.AsCommand;
import com.galvonex.request.IProguardKeeper;

/**
 * @ClassName: ButtonClick
 */
public class ButtonClick implements IProguardKeeper {

    /**
     * 按钮点击事件 id
     */
    private String id;
    /**
     * 按钮点击类型
     */
    private String eventType;
    /**
     * 按钮点击携带数据，如跳转地址之类的
     */
    private String eventData;
    /**
     * 是否需要在聊天区域滚动
     */
    private boolean needScroll;
    /**
     * 是否显示客户端Loading 加载框
     */
    private boolean showLoading;


    /**
     * Uses the command's value as the event type, with an empty payload and scrolling on. The id
     * stays null and showLoading stays false.
     */
    public static ButtonClick getCmdButtonClick(AsCommand command) {
        ButtonClick buttonClick = new ButtonClick();
        buttonClick.setNeedScroll(true);
        buttonClick.setEventType(command.getValue());
        buttonClick.setEventData("");
        return buttonClick;
    }

    /**
     * Assigns the fields directly rather than through the setters. The id stays null and
     * showLoading stays false.
     */
    public static ButtonClick generateAssistantJumpClick(String eventType, String eventData, boolean needScroll){
        ButtonClick buttonClick = new ButtonClick();
        buttonClick.eventData = eventData;
        buttonClick.eventType = eventType;
        buttonClick.needScroll = needScroll;
        return buttonClick;
    }

    /**
     * Shorthand that passes false for both flags to getCommonButtonClick.
     */
    public static ButtonClick getSimpleButtonClick(String id, String eventType, String eventData) {
        return getCommonButtonClick(id, eventType, eventData, false, false);
    }

    public static ButtonClick getCommonButtonClick(String id, String eventType,
                                                   String eventData, boolean needScroll,
                                                   boolean showLoading) {
        ButtonClick click = new ButtonClick();
        click.setShowLoading(showLoading);
        click.setNeedScroll(!needScroll);
        click.setEventType(eventType);
        click.setEventData(eventData);
        click.setId(id);
        return click;
    }



    /**
     * 判断这个按钮事件是否为机器人闲置命令
     */
    public static boolean isRobotIdleCommand(ButtonClick buttonClick) {
        // A null click counts as not idle instead of throwing.
        if (buttonClick == null) return false;
        // The click counts as idle if its type matches either the IDLE value or the RETURN value.
        return TextUtils.equals(buttonClick.getEventType(), AsCommand.IDLE.getValue())
                || TextUtils.equals(buttonClick.getEventType(), AsCommand.RETURN.getValue());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public boolean isNeedScroll() {
        return needScroll;
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

}
