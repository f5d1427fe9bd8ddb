/*
 * Picks and drives one share control panel for the current orientation and meeting type, and acts
 * as that panel's ControlVisibleListener. The constructor builds the panel, runs its initViews and
 * wires the rotate icon, if any, to publish getShareState() as the new share selection. Subclasses
 * supply that state, set the title and stop button through setTitle and setStopVisible, and handle
 * stop clicks in onStopClicked; isControlVisible reports the last state a panel animation
 * announced.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.galvonex.log.Logger2;
import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.common.ShareSelection;

/**
 * Description : 支持切换的共享控制
 */
public abstract class ShareController implements BaseShareController.ControlVisibleListener {

    private static final String TAG = "b";

    private BaseShareController controller;
    private View rootView;
    protected MeetingViewModel viewModel;
    protected LifecycleOwner lifecycleOwner;
    protected boolean portrait;

    /**
     * Stays false until the first panel animation starts, even though the panel itself begins
     * visible.
     */
    private boolean controlVisible;

    public ShareController(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, boolean portrait) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.rootView = rootView;
        this.portrait = portrait;

        // Portrait live meetings get LiveShareController, other portrait meetings
        // PortraitShareController, and every landscape meeting, live included,
        // LandscapeShareController.
        if (portrait) {
            if (viewModel.getMeetingModel().isLiveMeeting()) {
                controller = new LiveShareController(this.viewModel, lifecycleOwner, rootView, this);
            } else {
                controller = new PortraitShareController(this.viewModel, lifecycleOwner, rootView, this);
            }
        } else {
            controller = new LandscapeShareController(this.viewModel, lifecycleOwner, rootView, this);
        }

        // Must run before getIvRotate below, since the panel looks up its views here.
        controller.initViews();
        if (controller.getIvRotate() != null) {
            //设置旋转的点击事件
            ViewClickUtils.setOnClick(controller.getIvRotate(), new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    //如果点击了旋转，则通过观察者模式通知切换
                    viewModel.getLiveData().getShareSelectionData().setValue(getShareState());
                }
            });
        }
    }

    public abstract ShareSelection getShareState();

    /**
     * * 主界面双击切换工具条可见不可见,由于这两个控件具有动效属性，所以无法直接在外面正常调用显示隐藏
     */
    public final void toggleVisible() {
        controller.toggleVisible();
    }

    /***
     * 组件释放
     */
    public void release() {
        controller.release();
    }

    /**
     * 设置标题
     */
    protected final void setTitle(String title) {
        controller.setTitle(title);
    }

    /**
     * 设置结束按钮的可见性
     */
    protected final void setStopVisible(boolean visible) {
        // Live panels have no stop view, so this does nothing for them.
        if (controller.getStopView() == null)
            return;

        if (visible) {
            controller.getStopView().setVisibility(View.VISIBLE);
            // Each call with true registers the click handler again.
            ViewClickUtils.setOnClick(controller.getStopView(), new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    onStopClicked();
                }
            });
        } else {
            controller.getStopView().setVisibility(View.GONE);
        }
    }

    /**
     * Empty by default; subclasses override it to act on the stop button.
     */
    public void onStopClicked() {

    }

    @Override
    public void onControlVisible(boolean visible) {
        this.controlVisible = visible;
        Logger2.debug(TAG, "onControlVisible: " + visible);
    }

    public boolean isControlVisible() {
        return controlVisible;
    }

    public final <T extends View> T findViewById(int viewId) {
        return rootView.findViewById(viewId);
    }

    public Context getContext() {
        return rootView.getContext();
    }
}
