/*
 * Describes one action row and is built only through two factories: ofText fills the title, text
 * and type, ofIcon fills the title, icon and type, and whichever id the chosen factory does not
 * set stays 0.
 */
package com.zennoria.meeting.app.ui.action;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ActionModel {

    public static ActionModel ofText(@StringRes int titleRes, @StringRes int textRes, int actionType) {
        ActionModel am = new ActionModel();
        am.titleRes = titleRes;
        am.textRes = textRes;
        am.actionType = actionType;
        return am;
    }

    public static ActionModel ofIcon(@StringRes int titleRes, @DrawableRes int iconRes, int actionType) {
        ActionModel am = new ActionModel();
        am.titleRes = titleRes;
        am.iconRes = iconRes;
        am.actionType = actionType;
        return am;
    }

    /**
     * Private so every instance comes from ofText or ofIcon.
     */
    private ActionModel() {}

    /**
     * 操作按钮标题
     */
    @StringRes private int titleRes;

    /**
     * 操作按钮提示文本
     */
    @StringRes private int textRes;

    /**
     * Set only by ofIcon; an ofText model returns 0 from getIconRes.
     */
    private int iconRes;

    /**
     * 操作按钮类型
     */
    private int actionType;

    public int getTitleRes() {
        return titleRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getActionType() {
        return actionType;
    }

    public int getIconRes() {
        return iconRes;
    }
}
