/*
 * Contract for a control button that switches among on, off and disabled icons and hands out the
 * view that takes clicks.
 */
package com.zennoria.meeting.app.ui.widget;

import android.view.View;

public interface FunctionControl {

    /**
     * 功能是否开启
     */
    void setFunctionEnabled(boolean enabled);

    /**
     * 功能禁用，不可点击
     */
    void setFunctionDisable();

    /**
     * In MeetingControlImageView, true shows the on icon and sets the selected state; false shows
     * the off icon.
     */
    void setFunctionActivated(boolean activated);

    /**
     * 返回可点击的view
     */
    View getClickView();

    /**
     * set ic
     */
    void setImageResource(int resId);
}
