/*
 * A bottom-sheet dialog that lists share targets and hands the chosen one to LiveShareHelper.
 * newInstance stores the list as JSON in the arguments, and setupViews parses it back, so the list
 * is rebuilt from the arguments. onCreateDialog inflates the content, fetches the view model,
 * makes the window fullscreen and keeps the sheet's BottomSheetBehavior, which onStart expands. An
 * item click logs a trace by share type for the current role, shares, then dismisses.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.busi.ing.helper.LiveShareHelper;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.utils.ViewClickUtils;

import java.util.List;

public class ShareDialogFragment extends BottomSheetDialogFragment {

    public final static String TAG = "ShareDialogFragment";

    private View contentView;
    private RecyclerView recyclerView;
    private ShareAdapter shareAdapter;
    private List<LiveShareCtoModel> shareList;

    private BottomSheetBehavior mBehavior;

    private ILiveViewModel viewModel;

    /**
     * Create the fragment only through this factory: setupViews reads the "SHARE_CTO_MODEL"
     * argument and would fail without it.
     */
    static ShareDialogFragment newInstance(List<LiveShareCtoModel> list) {
        Bundle bundle = new Bundle();
        Gson gson = GsonProvider.getGson();
        bundle.putString("SHARE_CTO_MODEL", gson.toJson(list));
        ShareDialogFragment dialogFragment = new ShareDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(getContext(), LiveResources.LiveLayouts.meeting_dialog_share, null);
        dialog.setContentView(contentView);

        // The view model is set before setupViews because the click listener reads
        // viewModel.isCreator() on each item click.
        viewModel = LiveViewModelImpl.get(getActivity());
        setupViews(contentView);

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The content's parent is the sheet container created by setContentView, so this lookup
        // must follow setContentView.
        mBehavior = BottomSheetBehavior.from(
                (View) contentView.getParent()
        );
        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // remove background
        ((View)contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    private void setupViews(View view) {
        recyclerView = view.findViewById(LiveResources.LiveIds.meeting_dialog_share_rv);
        Gson gson = GsonProvider.getGson();
        // A TypeToken keeps the generic List element type, which Gson needs in order to rebuild
        // LiveShareCtoModel objects rather than plain maps.
        shareList = gson.fromJson(getArguments().getString("SHARE_CTO_MODEL"), new TypeToken<List<LiveShareCtoModel>>(){}.getType());
        shareAdapter = new ShareAdapter(getActivity(), shareList, shareListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(shareAdapter);

        ViewClickUtils.setOnViewClick(view,
                LiveResources.LiveIds.meeting_dialog_share_cancel,
                new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                dismiss();
            }
        });

    }

    private ShareAdapter.ShareItemListener shareListener = new ShareAdapter.ShareItemListener() {
        @Override
        public void onItemClick(LiveShareCtoModel model) {
            // Only types 0, 1 and 5 log a trace; any other type is shared without one.
            switch (model.getType()){
                case 0:
                    TraceLoggers.forRole(viewModel.isCreator()).trace("MeetingLive_ShareToMsg");
                    break;
                case 1:
                    TraceLoggers.forRole(viewModel.isCreator()).trace("MeetingLive_ShareToWeChat");
                    break;
                case 5:
                    TraceLoggers.forRole(viewModel.isCreator()).trace("MeetingLive_ShareToLink");
                    break;
            }
            // Sharing always passes the constant 1003, and the sheet closes right after the click,
            // whatever the type.
            LiveShareHelper.share(getActivity(), model, 1003);
            dismiss();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A new adapter is built because ShareAdapter computes its item width only in its
        // constructor, and the screen width may have changed.
        shareAdapter = new ShareAdapter(getActivity(), shareList, shareListener);
        recyclerView.setAdapter(shareAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The behavior is ready by onStart because it is taken in onCreateDialog; forcing
        // STATE_EXPANDED shows the whole sheet at once.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
