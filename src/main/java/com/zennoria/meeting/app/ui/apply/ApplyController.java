/*
 * Shows the list of pending apply requests in audio or live meetings and wires it to the meeting
 * view model. init inflates the list from a ViewStub and feeds it from the raised-hand LiveData
 * through a DiffUtil pass. It routes agree and ignore actions back to the view model and slides
 * the list when control visibility changes. onConfigurationChanged acts only after init has
 * completed, because the view and context are set there.
 */
package com.zennoria.meeting.app.ui.apply;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

import java.util.ArrayList;
import java.util.List;

public class ApplyController {

    private static final String TAG = "c";

    private RecyclerView recyclerView;
    private ApplyAdapter applyAdapter;
    private Context context;
    private boolean initialized = false;
    private List<MeetingUserStatusModel> applyList = new ArrayList<>();

    public void init(Activity activity, ViewStub viewStub, LifecycleOwner lifecycleOwner, MeetingViewModel viewModel) {
        // Other meeting types leave the stub uninflated and initialized false, so later
        // configuration changes are ignored.
        if (!viewModel.isAudioMeeting() && !viewModel.getMeetingModel().isLiveMeeting()) {
            return;
        }

        // The RecyclerView exists only after inflation, so the lookup must come after this call.
        viewStub.inflate();
        recyclerView = activity.findViewById(R2.id.meeting_act_main_rv_apply);

        this.context = activity;

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(android.R.color.transparent)
                .sizeResId(R2.dimen.v10_spacing_dz3)
                .build());
        // applyList is the list handed to the adapter, so the updates below refill it in place
        // rather than replacing it.
        applyAdapter = new ApplyAdapter(context, applyList);
        applyAdapter.setActionListener(new ApplyAdapter.ApplyActionListener() {
            @Override
            public void onAgree(MeetingUserStatusModel model) {
                viewModel.getAttendeeActionViewModel().agreeApplyMike(model);
            }

            @Override
            public void onIgnore(MeetingUserStatusModel model) {
                // Ignore removes only the displayed entry through the helper and leaves the
                // helper's pending set untouched.
                viewModel.getApplyHelper().removeApply(model);
            }
        });
        recyclerView.setAdapter(applyAdapter);

        viewModel.getLiveData().getRaisedHandUsers().observeWithReset(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<List<MeetingUserStatusModel>>() {

            @Override
            protected void onNonNullChanged(List<MeetingUserStatusModel> data) {
                updateList(data);
            }

            protected void updateList(List<MeetingUserStatusModel> data) {
                // INVISIBLE rather than GONE keeps the view's layout space while no requests
                // remain.
                recyclerView.setVisibility(data.isEmpty() ? View.INVISIBLE : View.VISIBLE);

                // The diff must be computed against the old contents before applyList is cleared,
                // and dispatching afterwards lets the adapter read the new rows. Because
                // ApplyDiffCallback never reports equal contents, every kept row also gets a
                // payload bind that refreshes its time.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ApplyDiffCallback(applyList, data));
                applyList.clear();
                applyList.addAll(data);
                diffResult.dispatchUpdatesTo(applyAdapter);
            }
        });

        viewModel.getLiveData().getControlVisibleLiveData().observeWithReset(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Pair<Boolean, Boolean>>() {
            @Override
            protected void onNonNullChanged(Pair<Boolean, Boolean> data) {
                updateLayout(data);
            }

            protected void updateLayout(Pair<Boolean, Boolean> pair) {
                Logger2.debug(TAG, "onEntityChanged: " + pair.first + "|" + pair.second);
                // When pair.first is true the list returns to zero X offset, and when it is false
                // it shifts by the landscape X dimension; pair.second does the same for Y.
                recyclerView.animate()
                        .translationX(pair.first ? 0 : context.getResources().getDimension(R2.dimen.meeting_apply_land_translation_x))
                        .translationY(pair.second ? 0 : context.getResources().getDimension(R2.dimen.meeting_apply_land_translation_y))
                        .start();
            }
        });

        initialized = true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (initialized) {
            // The existing layout params object is changed in place, and the margins and Y
            // translation are re-read from resources for the new configuration.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.setMarginEnd((int) context.getResources().getDimension(R2.dimen.meeting_main_apply_margin_end));
            layoutParams.bottomMargin = (int) context.getResources().getDimension(R2.dimen.meeting_main_apply_margin_bottom);
            recyclerView.setTranslationY(context.getResources().getDimension(R2.dimen.meeting_main_apply_translation_y));
        }
    }
}
