/*
 * Shows audio-meeting participants in a four-column grid and keeps it in step with the meeting
 * view model. User-list snapshots from the view model go to an AudioDiffResultHelper, which
 * returns new items and a diff result through a consumer that refills the shared item list and
 * dispatches the diff to the adapter. Volume maps and host-status changes do not rebuild the list;
 * they trigger payload-based partial rebinds. initViews must run before observeViewModel, because
 * the observers use the layout manager, adapter and control bars it sets up.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.DisplayHelper;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.helper.UserStatusHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter;
import com.zennoria.meeting.app.ui.apply.ApplyDialogFragment;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.main.SimpleDefaultItemAnimator;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.main.audio.data.ConMikeUserItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 音频会议正常模式
 */
public class AudioNormalFragment extends Fragment {

    private static final String TAG = "AudioNormalFragment";

    public static AudioNormalFragment newInstance() {
        return new AudioNormalFragment();
    }

    private MeetingViewModel viewModel;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    private MeetingTopControlLayout topControl;
    private MeetingBottomControlLayout bottomControl;

    private AudioListAdapter audioAdapter;
    /**
     * This list is passed to AudioListAdapter's constructor and is refilled in place by the diff
     * consumer instead of being reassigned.
     */
    private List<AudioItem> items;

    private AudioDiffResultHelper presenter;

    private SimpleDefaultItemAnimator itemAnimator;

    {
        // These are created once per fragment instance, not once per view.
        items = new ArrayList<>();
        presenter = new AudioDiffResultHelper();
        itemAnimator = new SimpleDefaultItemAnimator();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R2.layout.meeting_fra_portrait_normal, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        observeViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released along with the view, because its consumer refers to this
        // view's layout manager and adapter.
        presenter.release();
    }

    /**
     * 监听ViewModel 驱动重绘
     */
    private void observeViewModel() {
        viewModel = MeetingViewModel.getInstance(getActivity());
        bottomControl.bind(viewModel, AudioNormalFragment.this);
        topControl.bindViewModel(viewModel, this, true);
        topControl.setTitle(viewModel.getTitle());

        // 更新列表
        presenter.setConsumer(new Consumer<AudioDiffResultHelper.Entity>() {
            @Override
            public void accept(AudioDiffResultHelper.Entity updateEvent) throws Exception {
                // Measured before the list changes. The value is true when position 0 is fully
                // visible or nothing is (-1). If the user has scrolled so position 5 is first,
                // this is false and the list does not jump.
                boolean autoScrollToTop = layoutManager.findFirstCompletelyVisibleItemPosition() <= 0;
                // The backing list is replaced before dispatchUpdatesTo, so the adapter already
                // sees the new data when the insert, remove and change callbacks fire.
                items.clear();
                items.addAll(updateEvent.getIAudioAdapterModels());
                updateEvent.getDiffResult().dispatchUpdatesTo(audioAdapter);
                if (autoScrollToTop && items.size() > 0) {
                    Logger2.debug(TAG, "accept: autoScrollToTop");
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        });

        // 用户状态
        viewModel.getLiveData().getLayoutMode().observe(getViewLifecycleOwner(), new ThreadMutableLiveData.EntityObserver<UserStatusHelper.UserListSnapshot>() {
            @Override
            protected void onNonNullChanged(UserStatusHelper.UserListSnapshot userStatus) {
                // Each non-null snapshot goes to the presenter, which delivers its result through
                // the consumer set above.
                presenter.updateList(userStatus);
            }
        });

        // 音量更新
        viewModel.getLiveData().getVolumeMap().observeWithReset(getViewLifecycleOwner(), new ThreadMutableLiveData.ChangeListener<VolumeMap>() {
            @Override
            public void onChanged(VolumeMap map) {
                // The adapter keeps the latest map; only visible rows are then rebound with a
                // volume payload instead of a full refresh.
                audioAdapter.setVolumeMap(map);
                // 刷新可见的连麦项中有音量的条目
                if (audioAdapter.getItemCount() > 0) {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Both positions are -1 when no rows are laid out.
                    if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) {
                        return;
                    }
                    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        // Stops if the visible range reaches past the adapter's data.
                        if (i >= audioAdapter.getDatas().size()) return;
                        AudioItem audioModel = audioAdapter.getDatas().get(i);
                        // The scan stops at the first visible item that is not a ConMikeUserItem.
                        // If visible positions are 0..7 and item 3 is another type, only 0..2 are
                        // checked.
                        if (audioModel instanceof ConMikeUserItem) {
                            // Rows the item animator is currently animating are skipped.
                            if (!itemAnimator.isAnimatingAt(i)) {
                                MeetingUserStatusModel conMikeModel = ((ConMikeUserItem) audioModel).getMeetingUserStatusModel();
                                // Only users who have audio and a positive volume for their uid
                                // are rebound.
                                if (conMikeModel.isHadAudio() && map.getVolume(conMikeModel.getUid()) > 0) {
                                    Logger2.debug(TAG, "onChanged: notifyItemChanged = " + i);
                                    audioAdapter.notifyItemChanged(i, AbsConMikePayloadsAdapter.createPayload("PAYLOAD_VOLUME"));
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        });

        viewModel.getLiveData().getIsHostData().observe(getViewLifecycleOwner(), new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onNonNullChanged(Boolean userStatus) {
                // Every row is rebound with the host payload; the Boolean value itself is not
                // used.
                audioAdapter.notifyItemRangeChanged(0, audioAdapter.getItemCount(), AbsConMikePayloadsAdapter.createPayload("PAYLOAD_HOST"));
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R2.id.meeting_fra_portrait_normal_rv);
        recyclerView.setPadding(
                (int) getResources().getDimension(R2.dimen.meeting_dp_16),
                0,
                (int) getResources().getDimension(R2.dimen.meeting_dp_16),
                (int) getResources().getDimension(R2.dimen.meeting_audio_bottom_padding)
        );

        // Four spans per row; applySpanSizeLookup sets how many spans each item takes.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        this.layoutManager = layoutManager;
        (audioAdapter = new AudioListAdapter(getActivity(), items, new AudioListAdapter.AudioListListener() {
            @Override
            public void onUserClick(MeetingUserStatusModel meetingUserStatusModel) {
                // Clicking a user opens the apply dialog only when the current user is in host
                // mode.
                if (!viewModel.getMeetingModel().isMyHostMode()) {
                    return;
                }
                ApplyDialogFragment.newInstance(meetingUserStatusModel)
                        .show(getActivity().getSupportFragmentManager(), ApplyDialogFragment.TAG);
            }

            @Override
            public void onMoreClick() {
                NoLiveAttendeeActivity.Companion.start(getActivity());
            }
        })).applySpanSizeLookup(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(audioAdapter);

        topControl = view.findViewById(R2.id.meeting_fra_portrait_normal_top_control);
        bottomControl = view.findViewById(R2.id.meeting_fra_portrait_normal_bottom_control);

        // On API 23 and above, the top bar is padded by the status bar height; on older versions
        // it gets no top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = DisplayHelper.getStatusBarHeight(getActivity());
            topControl.setPadding(0, statusBarHeight, 0, 0);
        }
    }
}
