/*
 * Holds the state and helpers shared by the share-screen control panels: the view model, lifecycle
 * owner and root view, a visible flag, and the animPadding inset. toggleVisible and animateVisible
 * record the new flag and pass it to the subclass's animateControls with animatorListener, whose
 * start callback forwards the flag to the ControlVisibleListener.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.ui.MeetingViewModel;

abstract class BaseShareController implements ShareView {

    MeetingViewModel viewModel;
    LifecycleOwner lifecycleOwner;
    View rootView;

    private ControlVisibleListener callback;
    /**
     * Starts true, so the first toggleVisible hides the controls.
     */
    private boolean visible = true;

    /**
     * Pixels of each panel left on screen when it is hidden: a 120 px top bar with 16 px padding
     * moves to -104, leaving 16 px showing.
     */
    float animPadding;

    /**
     * Changes the flag without animating, to seed the starting state.
     */
    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void toggleVisible() {
        animateVisible(!visible);
    }

    protected final void animateVisible(boolean visible) {
        this.visible = visible;
        animateControls(visible, animatorListener);
    }

    BaseShareController(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, ControlVisibleListener callback) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.rootView = rootView;
        this.callback = callback;
        this.animPadding = rootView.getResources().getDimension(R2.dimen.meeting_share_anim_padding);
    }

    public void release() {

    }

    public final <T extends View> T findViewById(int viewId) {
        return rootView.findViewById(viewId);
    }

    protected Context getContext() {
        return rootView.getContext();
    }

    public interface ControlVisibleListener {
        void onControlVisible(boolean visible);
    }

    /**
     * Reads the visible field when the animation starts, so the listener reports the latest
     * requested state.
     */
    protected Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            callback.onControlVisible(visible);
        }
    };
}
