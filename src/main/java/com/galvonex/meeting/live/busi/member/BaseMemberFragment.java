/*
 * Base for the two member list screens: each instance gets the activity's shared view model,
 * inflates a single RecyclerView layout and lays it out as a vertical list with inset dividers.
 * Subclasses supply only the adapter, through createAdapter. It is called while the view is being
 * set up, so subclass code in onViewCreated that runs after the super call can rely on the adapter
 * existing.
 */
package com.galvonex.meeting.live.busi.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.meeting.live.LiveResources;

/**
 * <p>Description: List Fragment 基类<br/>
 */

abstract class BaseMemberFragment extends Fragment {
    /**
     * Activity-scoped, so sibling fragments share one instance; assigned in onCreateView, before
     * any subclass code that uses it.
     */
    LiveMemberViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = LiveMemberViewModel.ofActivity(getActivity());
        return inflater.inflate(LiveResources.LiveLayouts.meeting_fra_rv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(LiveResources.LiveIds.meeting_fra_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Dividers are indented by the meeting_dp_60 start margin, with no end margin.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .marginResId(LiveResources.LiveDimens.meeting_dp_60, LiveResources.LiveDimens.meeting_dp_0)
                .colorResId(LiveResources.LiveColors.meeting_divider)
                .sizeResId(LiveResources.LiveDimens.meeting_dp_divider)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(createAdapter());
    }

    public abstract RecyclerView.Adapter<?> createAdapter();
}
