/*
 * Shows a bottom sheet that lists the meeting kinds MeetingCallManager reports as enabled, and
 * starts the chosen kind for a group and user. newInstance stores the group and user id in the
 * arguments, and onCreateDialog reads them back, inflates the layout, builds the list through
 * initView and captures the sheet's behavior. onStart then expands the sheet. Tapping a row maps
 * its type to a creator, calls startWithGroup and dismisses, while the cancel control only
 * dismisses.
 */
package com.galvonex.meeting.call;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dornemex.eas.eclite.model.Group;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.meeting.audio.unify.AudioMeetingImpl;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.meeting.live.unify.LiveCreateMeeting;
import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.unify.CreateMeetingTypeTwo;
import com.zennoria.meeting.app.unify.CreateMeetingTypeOne;

import java.util.ArrayList;
import java.util.List;

public class CallDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "CallDialogFragment";

    private Group group;
    private String userId;

    private View contentView;
    /**
     * Assigned in onCreateDialog and used in onStart, so it relies on the dialog being created
     * before the fragment starts.
     */
    private BottomSheetBehavior mBehavior;


    /**
     * group and userId are kept in the arguments, so they survive if the system recreates the
     * fragment.
     */
    public static CallDialogFragment newInstance(Group group, String userId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GROUP", group);
        bundle.putString("USER_ID", userId);
        CallDialogFragment calllDialogFragment = new CallDialogFragment();
        calllDialogFragment.setArguments(bundle);
        return calllDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Assumes the fragment came from newInstance; without arguments getArguments() returns
        // null and this line throws.
        group = (Group) getArguments().getSerializable("GROUP");
        userId = getArguments().getString("USER_ID");
        contentView = View.inflate(getContext(), R.layout.meeting_dialog_call, null);
        // Setting the content first gives contentView a parent container, which the getParent()
        // call below needs for BottomSheetBehavior.from.
        bottomSheetDialog.setContentView(contentView);
        initView();
        View parent = (View) contentView.getParent();
        mBehavior = BottomSheetBehavior.from(parent);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clears the sheet container's background once shown, so only the inflated
                // layout's own background is visible.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return bottomSheetDialog;
    }

    private void initView() {
        // Rows appear in the fixed order audio, live, video, each only if the manager enables it;
        // with none enabled the list is empty and only cancel remains.
        List<MeetingCallBean> items = new ArrayList<>();
        if (MeetingCallManager.getInstance().isAudioEnabled()) {
            items.add(new MeetingCallBean(R.string.meeting_audio, MeetingCallBean.Type.AUDIO));
        }
        if (MeetingCallManager.getInstance().isLiveEnabled()) {
            items.add(new MeetingCallBean(R.string.meeting_live, MeetingCallBean.Type.LIVE));
        }
        if (MeetingCallManager.getInstance().isVideoEnabled()) {
            items.add(new MeetingCallBean(R.string.meeting_title_video, MeetingCallBean.Type.VIDEO));
        }
        final MeetingCallAdapter adapter = new MeetingCallAdapter(getActivity(), items);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                AbsCreateMeetingImpl creator;
                // The row's type picks the creator; for example a tap on the second row when audio
                // and live are enabled reads LIVE and gets the manager's live creator.
                switch (items.get(position).getType()) {
                    case AUDIO_OLD:
                        creator = new AudioMeetingImpl();
                        break;
                    case LIVE_OLD:
                        creator = new LiveCreateMeeting();
                        break;
                    case LIVE_NEW:
                        creator = new CreateMeetingTypeTwo();
                        break;
                    case AUDIO:
                        // The AUDIO and LIVE creators come from the manager, while the other types
                        // construct a concrete creator directly.
                        creator = MeetingCallManager.getInstance().createAudioMeeting();
                        break;
                    case LIVE:
                        creator = MeetingCallManager.getInstance().createLiveMeeting();
                        break;
                    case VIDEO:
                        creator = new CreateMeetingTypeOne();
                        break;
                    default:
                        // An unmatched type returns here without starting anything or dismissing
                        // the sheet.
                        return;
                }
                startMeeting(creator);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        RecyclerView rv = contentView.findViewById(R.id.meeting_dialog_call_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.meeting_divider).sizeResId(R.dimen.meeting_dp_divider).build());
        rv.setAdapter(adapter);

        ViewClickUtils.setClickListener(contentView, R.id.meeting_dialog_call_cancel, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
                // after the host's state has been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    private void startMeeting(MeetingCreator creator) {
        // Passes the group and user id read from the arguments in onCreateDialog.
        creator.startWithGroup(getActivity(), group, userId);
        // Dismisses only after the creator has been handed the activity, group and user id.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the expanded state so the whole list shows at once instead of stopping at the
        // default peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
