/*
 * Builds and drives the portrait share-mode controls: a top bar and a bottom bar inflated from
 * view stubs, plus a horizontal list of users who are speaking. initViews binds the top and bottom
 * control layouts to the view model, and feeds speaking-user lists and volume maps through a
 * ConMikeListUpdater into the list adapter; both share one backing list. On first use it also
 * shows a one-time guide next to the rotate icon. animateControls slides the bars in and out, and
 * release dismisses that guide and cancels the host-helper request made under this class's tag.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.DisplayHelper;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.log.Logger2;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.helper.MeetingGuideStatus;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.ConMikeListUpdater;
import com.zennoria.meeting.app.ui.main.MeetingShareState;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;
import com.zennoria.meeting.app.ui.widget.RotateGuideWindow;

import java.util.ArrayList;
import java.util.List;

class PortraitShareController extends BaseShareController {
    private static final String TAG = "e";

    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private MeetingTopControlLayout topControl;
    private TextView stopView;
    private MeetingBottomControlLayout bottomControl;

    /**
     * Adapter and updater are built on the same list, so edits made by the updater are what the
     * adapter shows.
     */
    private ShareLinkedAdapter linkedAdapter;
    private ConMikeListUpdater conMikeAdapter;

    private RotateGuideWindow rotateGuide;

    PortraitShareController(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, ControlVisibleListener callback) {
        super(viewModel, lifecycleOwner, rootView, callback);
    }

    @Override
    public void initViews() {
        ((ViewStub) findViewById(R2.id.meeting_ly_share_container_vs_pt)).inflate();
        ((ViewStub) findViewById(R2.id.meeting_ly_share_container_vs_pb)).inflate();
        // Both stubs must be inflated before these lookups, since the bars live inside them.
        topContainer = findViewById(R2.id.meeting_share_portrait_top);
        bottomContainer = findViewById(R2.id.meeting_share_portrait_bottom);
        topControl = findViewById(R2.id.meeting_vs_share_portrait_top_control);
        bottomControl = findViewById(R2.id.meeting_vs_share_portrait_bottom_control);
        stopView = findViewById(R2.id.meeting_vs_share_portrait_top_stop);

        topControl.setLiveStyle();
        // The stop label is chosen once from the share state at setup.
        stopView.setText(MeetingShareState.getInstance().isSharingScreen() ?
                R2.string.meeting_share_stop_screen : R2.string.meeting_share_stop_file);

        topControl.bindViewModel(viewModel, lifecycleOwner,false);
        // The status-bar padding is applied only on API 23 and above; the cast requires the root
        // view's context to be an Activity.
        if (Build.VERSION.SDK_INT >= 23) {
            topControl.setPadding(0, DisplayHelper.getStatusBarHeight((Activity) rootView.getContext()), 0, 0);
        }

        //底部点位控制布局代码
        bottomControl.bind(viewModel, lifecycleOwner);

        RecyclerView recyclerView = findViewById(R2.id.meeting_vs_share_portrait_bottom_rv);
        List<MeetingUserStatusModel> data = new ArrayList<>();
        linkedAdapter = new ShareLinkedAdapter(rootView.getContext(), data);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .sizeResId(R2.dimen.v10_spacing_dz1)
                .colorResId(android.R.color.transparent)
                .build());
        recyclerView.setAdapter(linkedAdapter);

        conMikeAdapter=new ConMikeListUpdater(linkedAdapter,data);

        viewModel.getLiveData().getSpeakingUsers().observe(lifecycleOwner, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(List<MeetingUserStatusModel> data) {
                Logger2.debug(TAG, "onChanged: conMike changed");
                // The updater computes the changes against the shared list and dispatches them, so
                // only rows that changed are rebound.
                conMikeAdapter.updateList(data).dispatchUpdatesTo(linkedAdapter);
            }
        });

        viewModel.getLiveData().getVolumeMap().observeNonNull(lifecycleOwner, new ThreadMutableLiveData.ChangeListener<VolumeMap>() {
            @Override
            public void onChanged(VolumeMap volumeMap) {
                // Null volume maps never reach here; each map updates per-user volumes in the
                // list.
                conMikeAdapter.updateVolumes(volumeMap);
            }
        });

        // The guide flag is set before the window is shown, so the guide appears at most once. The
        // work is posted so the rotate icon has been laid out and its screen position is valid.
        // Example: icon at (600, 80) and padding 24 px puts the window at (576, 56).
        if (!MeetingGuideStatus.isGuideFlag0Set()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    MeetingGuideStatus.setGuideFlag0();
                    int[] location = new int[2];
                    topControl.getIvRotate().getLocationOnScreen(location);

                    rotateGuide = new RotateGuideWindow(getContext());
                    int padding = (int) getContext().getResources().getDimension(R2.dimen.meeting_dp_8);
                    rotateGuide.showAtLocation(topControl.getIvRotate(), Gravity.NO_GRAVITY, location[0] - padding, location[1] - padding);
                }
            });
        }
    }

    /**
     * 动效显示与隐藏
     *
     * @param visible 是否显示
     */
    @Override
    public void animateControls(boolean visible, Animator.AnimatorListener listener) {

        // The listener is attached only to the top bar's animation. Hiding slides the bottom bar
        // down so that animPadding pixels stay visible; showing resets translation and alpha on
        // both bars.
        if (visible) {
            topContainer.animate().translationY(0).alpha(1f).setListener(listener).start();
            bottomContainer.animate().translationY(0).alpha(1f).start();
        } else {
            topContainer.animate().translationY(-topContainer.getHeight() + animPadding).alpha(0f).setListener(listener).start();
            bottomContainer.animate().translationY(bottomContainer.getHeight() - animPadding).start();
        }
    }

    @Override
    public View getStopView() {
        return stopView;
    }


    @Override
    public ImageView getIvRotate() {
        // The same icon the rotate guide is anchored to.
        return topControl.getIvRotate();
    }

    @Override
    public void setTitle(String title) {
        topControl.setTitle(title);
    }

    @Override
    public void release() {
        // Base cleanup runs first; rotateGuide is still null if the guide was never shown, hence
        // the null check.
        super.release();

        viewModel.getHostHelper().cancelRequest(TAG);
        if (rotateGuide != null && rotateGuide.isShowing()) {
            rotateGuide.dismiss();
        }
    }


}
