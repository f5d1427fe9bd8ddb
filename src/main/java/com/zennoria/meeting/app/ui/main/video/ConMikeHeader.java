/*
 * Shows the mic-queue users as a grid above the full video view and keeps it in step with the
 * meeting view model. bindViewModel first sizes the container, then subscribes to volume, stats,
 * debug and online-user data. User list changes go through the updater, which returns a diff.
 * updateSpanLayout then picks the container height, the column count and the item size. Tapping a
 * tile opens that user in the full video view, and a drag reset clears the room parameter and
 * refreshes the tile.
 */
package com.zennoria.meeting.app.ui.main.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.log.Logger2;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter;
import com.zennoria.meeting.app.ui.adapter.ConMikeListUpdater;
import com.zennoria.meeting.app.ui.adapter.MyGridDividerItemDecoration;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.sdk.basis.MeetingParticipantInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConMikeHeader extends FrameLayout {
    private static final String TAG = "ConMikeHeader";

    private MainConMikeAdapter mainAdapter;
    /**
     * The adapter and the updater both get this list by reference, and the click and drag handlers
     * read it. Reassigning the field would leave them on different lists.
     */
    private List<MeetingUserStatusModel> conMikeUsers = new ArrayList<>();
    private ConMikeListUpdater dataAdapter;
    private GridLayoutManager layoutManager;
    private FullVideoView videoView;
    private FrameLayout container;

    /**
     * Gap between tiles in pixels, used for the grid decoration and in the tall-height formula.
     */
    private float spacing;
    /**
     * Container height for up to nine users, set by adjustHeight.
     */
    private int smallHeight;
    /**
     * Container height for more than nine users, set by adjustHeight.
     */
    private int totalHeight;
    /**
     * adjustHeight sets this to true; when it is true the grid never goes past three columns.
     */
    private boolean guestLayout;

    public ConMikeHeader(Context context, FullVideoView videoView) {
        super(context);
        this.videoView = videoView;
        init(context);
    }


    private void init(Context context) {

        inflate(context, R2.layout.meeting_main_header, this);

        container = findViewById(R2.id.meeting_ly_main_header_root);
        spacing = getResources().getDimension(R2.dimen.meeting_main_space);
        Logger2.debug(TAG, "init: " + spacing);
        RecyclerView conMikeRv = findViewById(R2.id.meeting_app_main_header_rv);
        mainAdapter = new MainConMikeAdapter(context, conMikeUsers);
        dataAdapter = new ConMikeListUpdater(mainAdapter, conMikeUsers);

        // Starts with one column; updateSpanLayout raises it once users arrive.
        layoutManager = new GridLayoutManager(context, 1);
        MyGridDividerItemDecoration decoration = new MyGridDividerItemDecoration((int) spacing, 0, (int) spacing, 0, 1);

        decoration.setLayoutManager(layoutManager);

        conMikeRv.addItemDecoration(decoration);
        conMikeRv.setLayoutManager(layoutManager);
        conMikeRv.setAdapter(mainAdapter);
        // With no item animator, diff updates and payload rebinds show at once.
        conMikeRv.setItemAnimator(null);
    }

    /**
     * Sizing runs first so smallHeight, totalHeight and guestLayout are ready before an observer,
     * which may fire right away with current data, reaches updateSpanLayout.
     */
    public void bindViewModel(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, int sreenHeight) {
        adjustHeight(sreenHeight);
        observeData(viewModel, lifecycleOwner);
    }

    private void adjustHeight(int maxHeight) {
        // Uses the shorter screen side, so the result is the same in portrait and landscape.
        int side = Math.min(ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels, ResourceUtils.DisplayUtils.getDisplayMetrics2().heightPixels);
        // Tall grid height is side plus one gap, scaled by 4/3 and truncated. With side 1080 and
        // spacing 16, 1096 × 4 / 3 gives 1461.
        float longHeight = (int) ((side + spacing) * 4.0F / 3.0F);

        guestLayout = true;

        //当前布局方式下，头像item 的高度
        float unit = (side - getResources().getDimension(R2.dimen.meeting_horizontal_all_space)) / 5.0F;
        // Space kept for one row of guest avatars: one fifth of the side less the horizontal
        // spacing, plus the guest top margin.
        float assistHeight = unit + getResources().getDimension(R2.dimen.meeting_video_guest_top_margin);
        Logger2.debug(TAG, "assistHeight: guestFirstItemHeight= " + assistHeight + " |longHeight = " + longHeight);

        // Example with side 1080, assistHeight 300 and longHeight 1461. For maxHeight 1300, below
        // 1380, smallHeight is 1080 and totalHeight 1461. For 1600, smallHeight is 1300 and
        // totalHeight 1461. For 2000, above 1761, both become 1700.
        if (maxHeight < side + assistHeight) {
            Logger2.debug(TAG, "assistHeight: <");
            smallHeight = side + 0;
            totalHeight = (int) (0 + longHeight);
        } else {
            smallHeight = (int) (maxHeight - assistHeight);
            if (maxHeight > assistHeight + longHeight) {
                Logger2.debug(TAG, "assistHeight: >");
                totalHeight = smallHeight;
            } else {
                Logger2.debug(TAG, "assistHeight: < >");
                totalHeight = (int) (0 + longHeight);
            }
        }
        Logger2.debug(TAG, "assistHeight: max = " + maxHeight + " |smallHeight = " + smallHeight + " |totalHeight = " + totalHeight);


        // The container starts at smallHeight; updateSpanLayout switches it to totalHeight above
        // nine users.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = smallHeight;
        container.setLayoutParams(params);

        // Hidden while the list is empty at bind time; updateSpanLayout changes visibility later.
        if (dataAdapter.size() == 0) {
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
        }
    }

    private void observeData(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner) {
        viewModel.getLiveData().getVolumeMap().observeNonNull(lifecycleOwner, new ThreadMutableLiveData.ChangeListener<VolumeMap>() {
            @Override
            public void onChanged(VolumeMap data) {
                updateVolume(data);
            }

            public void updateVolume(VolumeMap data) {
                dataAdapter.updateVolumes(data);
            }
        });
        viewModel.getLiveData().getUserStatusMap().observe(lifecycleOwner, new Observer<Map<String, MeetingParticipantInfo>>() {
            @Override
            public void onChanged(Map<String, MeetingParticipantInfo> item) {
                updateUserMap(item);
            }

            public void updateUserMap(Map<String, MeetingParticipantInfo> item) {
                dataAdapter.updateStats(item);
            }
        });
        viewModel.getLiveData().getDebugData().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean item) {
                updateFlag(item);
            }

            public void updateFlag(Boolean flag) {
                mainAdapter.setStatEnabled(flag);
            }
        });

        viewModel.getLiveData().getOnlineUsers().observe(lifecycleOwner, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(List<MeetingUserStatusModel> items) {
                updateConMikeList(items);
            }

            public void updateConMikeList(List<MeetingUserStatusModel> items) {
                Logger2.debug(TAG, "onChanged: conMike changed");
                // dataAdapter.size() is read after this call to choose the layout.
                DiffUtil.DiffResult result = dataAdapter.updateList(items);
                boolean layoutChanged = updateSpanLayout(dataAdapter.size());
                // Both branches dispatch the diff. When the span changed, refreshSpanItems also
                // runs afterwards, since updateSpanLayout has just set a new item height and span
                // count.
                if (layoutChanged) {
                    result.dispatchUpdatesTo(mainAdapter);
                    mainAdapter.refreshSpanItems();
                } else {
                    result.dispatchUpdatesTo(mainAdapter);
                }
            }
        });

        mainAdapter.setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // pos indexes conMikeUsers directly, so adapter positions must match that list one
                // for one.
                MeetingUserStatusModel model = conMikeUsers.get(pos);
                // Stores the tapped user's uid in the view model before the full video view opens
                // on that tile.
                viewModel.updateRoomParam(model.getUid());
                videoView.showWithModel(model, view);
            }
        });


        videoView.setOnDragListener(new FullVideoView.DragListener() {
            @Override
            public void onDragReset(MeetingUserStatusModel model) {
                // Passing null clears the uid that was set on tap.
                viewModel.updateRoomParam(null);
                // indexOf relies on MeetingUserStatusModel.equals. A result of -1 means the user
                // is no longer listed, so no tile is refreshed.
                int position = conMikeUsers.indexOf(model);
                if (position >= 0) {
                    mainAdapter.notifyItemChanged(position, AbsConMikePayloadsAdapter.createPayload("PAYLOAD_CAMERA"));
                }
            }

            @Override
            public View findDragView(MeetingUserStatusModel model) {
                int position = conMikeUsers.indexOf(model);
                if (position >= 0) {
                    // This can still be null when the tile has no laid-out view.
                    return layoutManager.findViewByPosition(position);
                }
                return null;
            }
        });
    }

    /**
     * Shows or hides the container and sets its height. Returns true only when the column count
     * changes, so the caller knows to refresh the items.
     */
    private boolean updateSpanLayout(int item) {
        Logger2.debug(TAG, "updateSpanCountAndLayout: " + item);
        // With no users the header is hidden and the span is left as it was.
        if (item == 0) {
            container.setVisibility(GONE);
            return false;
        }

        container.setVisibility(VISIBLE);

        // Above nine users the taller height is used: with the numbers above, 10 users get 1461
        // instead of 1300.
        int height = item > 9 ? totalHeight : smallHeight;

        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            container.setLayoutParams(params);
        }
        Logger2.debug(TAG, "updateSpanCountAndLayout: " + params.height);


        int span;

        int width;
        // With guestLayout, 1 user gets one full-width column, 2 to 4 get two and 5 or more get
        // three. For 7 users, width is the screen width divided by 3 and span is 3.
        if (guestLayout) {
            if (item > 1) {
                if (item <= 4) {
                    width = ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels / 2;
                    span = 2;
                } else {
                    width = ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels / 3;
                    span = 3;
                }
            } else {
                width = ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels;
                span = 1;
            }

        } else {
            // Without guestLayout the same steps go on to four columns above nine users.
            if (item > 1) {
                if (item <= 4) {
                    width = ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels / 2;
                    span = 2;
                } else if (item <= 9) {
                    width = ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels / 3;
                    span = 3;
                } else {
                    width = ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels / 4;

                    span = 4;
                }
            } else {
                width = ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels;
                span = 1;
            }
        }

        // Item height is set to the column width before the span changes. An unchanged span skips
        // both calls.
        if (layoutManager.getSpanCount() != span) {
            mainAdapter.setItemHeight(width);
            layoutManager.setSpanCount(span);
            return true;
        }
        return false;
    }

}
