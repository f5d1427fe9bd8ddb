/*
 * Contract each share panel fulfils for ShareController: build its views, animate showing and
 * hiding with a listener, and expose its stop view, rotate icon and title.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

public interface ShareView {
    /**
     * 初始化界面，各个部分
     */
    void initViews();

    /**
     * 动效显示与隐藏
     *
     * @param show 是否显示
     */
    void animateControls(boolean show, Animator.AnimatorListener listener);

    /**
     * 请求结束的按钮
     */
    View getStopView();

    /**
     * 旋转Iv
     */
    ImageView getIvRotate();

    /**
     * 设置标题
     */
    void setTitle(String title);
}
