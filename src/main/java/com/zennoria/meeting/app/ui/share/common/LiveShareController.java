/*
 * Share controls for portrait live meetings, which have no panels of their own: visibility is held
 * in the view model's control-show value. The constructor seeds the visible flag from it,
 * initViews animates on each change, and animateControls writes the value back and fires the
 * listener's start at once, so the visibility callback runs synchronously.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.galvonex.log.Logger2;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * Description : 直播的共享控制
 */
class LiveShareController extends BaseShareController {
    private static final String TAG = "f";

    LiveShareController(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, ControlVisibleListener callback) {
        super(viewModel, lifecycleOwner, rootView, callback);
        setVisible(viewModel.isControlShow());
    }

    @Override
    public void initViews() {
        viewModel.getLiveData().getControlShowData().observeWithReset(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onNonNullChanged(Boolean show) {
                animateVisible(show);
            }
        });

    }

    /**
     * 动画
     */
    @Override
    public void animateControls(boolean visible, Animator.AnimatorListener listener) {
        Logger2.debug(TAG, "updateControlVisible: " + visible);
        viewModel.setControlShow(visible);
        // No animator exists here, so null is passed in place of one.
        listener.onAnimationStart(null);
    }

    @Override
    public View getStopView() {
        // With no stop or rotate view, ShareController skips its stop and rotate wiring for this
        // panel.
        return null;
    }

    @Override
    public ImageView getIvRotate() {
        return null;
    }

    @Override
    public void setTitle(String title) {
        //直播没有title
    }
}
