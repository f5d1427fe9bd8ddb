/*
 * Bundles what assistant views need from their host in one object: the AssistantActivity itself,
 * the adaptive cards HostConfig for rendering cards, and handlers for button clicks, card actions,
 * commands, added text and the robot welcome data.
 */
package com.galvonex.assistant.business;

import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.assistant.ui.AssistantActivity;
import io.adaptivecards.objectmodel.HostConfig;

/**
 * What the assistant's cards, lists and panels call back on the page that shows them.
 */
public interface AssistantBusinessCallback {

    void onTextModifyToKeyboard(String text);

    void onClickItem(ButtonClick click);

    void addText(String text, Runnable action);

    void fetchRobotUserToWelcome(SRobotUserModel robotUserModel);

    /**
     * Typed as AssistantActivity, so any implementer must be able to return that exact screen
     * class.
     */
    AssistantActivity getActivity();

    HostConfig getHostConfig();

    void onCardAction(boolean isSuccess, ButtonClick buttonClick, String action);

    void dispatchClick(ButtonClick buttonClick);

    void dispatchCommand(int commandType, String commandValue, String commandText);
}
