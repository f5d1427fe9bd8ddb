/*
 * Shows the rows of one space in a list. onViewCreated builds the rows from the space through the
 * item factory and passes them to SpaceOneAdapter, together with the space's checked flag, two
 * click listeners and the view model's tag store. Clicking a role-group row or a no-partner row
 * shows a loading dialog and asks the view model to load data for that row, using the row's new
 * selected state. The adapter decides where dividers are hidden, and each tag-removed event from
 * the view model rebinds the whole list. The space must be set through newInstance or setSpace
 * before the view is created, because onViewCreated reads it.
 */
package com.galvonex.ecosystem.ui.one.space;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.manager.EcoItemFactory;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.ItemListener;
import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.List;

public class SpaceOneFragment extends Fragment {
    private static final String TAG = "SpaceOneFragment";

    private SpaceBean space;
    private EcoSysViewModel viewModel;

    /**
     * The space goes straight into a field through the setter, not into fragment arguments, so the
     * caller must use this factory (or setSpace) before the fragment's view is created.
     */
    public static SpaceOneFragment newInstance(SpaceBean spaceBean) {
        SpaceOneFragment spaceOneFragment = new SpaceOneFragment();
        spaceOneFragment.setSpace(spaceBean);
        return spaceOneFragment;
    }

    public void setSpace(SpaceBean space) {
        this.space = space;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.eco_fm_child, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated: ");
        // The view model comes from the host activity. Below, it supplies the tag store handed to
        // the adapter, the load calls made by both listeners, and the tag-removed stream that
        // triggers refreshes.
        viewModel = EcoSysViewModel.getInstance(getActivity());
        List<AbsSpaceItemView> items = EcoItemFactory.createSpaceItems(space);

        // space.isChecked() becomes the parent-selected flag for both the role-group delegate and
        // the no-partner delegate, so rows start from the space's own checked state.
        SpaceOneAdapter adapter = new SpaceOneAdapter(
                getActivity(),
                items,
                space.isChecked(),
                new ItemListener<RoleGroupsBean>() {
                    @Override
                    public void onItemClick(int position, RoleGroupsBean group, boolean selected) {
                        // The loading dialog is shown first. The view model then loads with the
                        // row's new selected state plus the group's name, space id and id.
                        LoadingDialogHelper.getInstance().showLoading(getActivity(), "");
                        viewModel.loadRoleGroups(
                                selected,
                                group.getName(),
                                group.getSpaceId(),
                                group.getId());
                    }

                    // Checkbox changes do nothing here; only item clicks start a load.
                    @Override
                    public void onCheckChanged(int position, RoleGroupsBean group, boolean selected) {

                    }
                },
                new ItemListener<SpaceNoPartnerData>() {
                    @Override
                    public void onItemClick(int position, SpaceNoPartnerData data, boolean selected) {
                        LoadingDialogHelper.getInstance().showLoading(getActivity(), "");
                        // A no-partner row has no name of its own, so its label comes from a
                        // string resource and its space id comes from the row.
                        viewModel.loadPartners(
                                selected,
                                ResourceUtils.getStringById(AppResources.string.eco_no_partner),
                                data.getSpaceId());
                    }

                    @Override
                    public void onCheckChanged(int position, SpaceNoPartnerData data, boolean selected) {

                    }
                },
                viewModel.getTagManager());

        RecyclerView recyclerView = view.findViewById(AppResources.id.eco_fm_child_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A thin divider whose margins, size and colour come from resources. The visibility
        // provider defers to isDividerAt, which hides the divider at titles, at the last row and
        // just before a title.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(AppResources.dimen.eco_dp_50, AppResources.dimen.eco_dp_0)
                .sizeResId(AppResources.dimen.eco_dp_05)
                .colorResId(AppResources.color.dividing_line)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return adapter.isDividerAt(position);
                    }
                })
                .build());
        recyclerView.setAdapter(adapter);

        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        // The event carries no position that is used here, so every row is rebound.
        viewModel.getTagRemoved().observe(getViewLifecycleOwner(), new Observer<EcoTagData>() {
            @Override
            public void onChanged(EcoTagData data) {
                adapter.notifyDataSetChanged();
            }
        });

    }

}
