/*
 * Shows the second-level list for one selected space. Rows come from EcoItemFactory for the space
 * item, and the adapter is backed by the tag manager's partner and role-group data sources for
 * that space's id. Taps on partner or role-group rows show a loading dialog and start a view-model
 * load. The whole list is redrawn whenever the view model's tag-removed LiveData emits. The space
 * item must be supplied through newInstance or setSpaceInfo before the view is created, because
 * onViewCreated reads it directly.
 */
package com.galvonex.ecosystem.ui.second.space;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.LoadingDialogHelper;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.manager.EcoItemFactory;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.data.SpaceSelectionItem;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.main.EcoTagData;

public class SpaceSecondFragment extends Fragment {

    /**
     * Set only through the setter and not stored in the arguments bundle; onViewCreated
     * dereferences it for spaceId and isSelected, so it must be non-null by then.
     */
    private SpaceSelectionItem spaceInfo;
    private EcoSysViewModel viewModel;

    /**
     * The arguments bundle stays empty, and the space item reaches the fragment through its field.
     */
    public static SpaceSecondFragment newInstance(SpaceSelectionItem spaceInfo) {
        Bundle bundle = new Bundle();
        SpaceSecondFragment fragment = new SpaceSecondFragment();
        fragment.setSpaceInfo(spaceInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSpaceInfo(SpaceSelectionItem spaceInfo) {
        this.spaceInfo = spaceInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.eco_fm_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(AppResources.id.eco_fm_child_rv);
        // The tag manager and LiveData used below are all taken from this instance, which is
        // fetched through the hosting activity.
        viewModel = EcoSysViewModel.getInstance(getActivity());
        // The adapter receives the factory-built rows, the partner and role-group data sources
        // keyed by this space's id, and the space's own selection flag. Both click callbacks use
        // viewModel, which is assigned on the line above.
        final SpaceSecondAdapter adapter = new SpaceSecondAdapter(getActivity(), EcoItemFactory.createSpaceItems(spaceInfo), new SpaceSecondAdapter.ItemClickListener() {
            @Override
            public void onPartnerClick(PartnerBean partnerBean, boolean isSelected) {
                LoadingDialogHelper.getInstance().showLoading(getActivity(), "");
                // The partner supplies the space id, name and id, and isSelected carries the tap's
                // new selection state; the remaining arguments are fixed for partner rows.
                viewModel.loadSpaceOrgs(partnerBean.getSpaceId(), partnerBean.getPartnerName(), 1, partnerBean.getId(), null, isSelected, true);
            }

            @Override
            public void onRoleGroupClick(RoleGroupsBean roleGroup, boolean isSelected) {
                // Role-group taps use a separate loader that takes the selection state first, then
                // the name, space id and id.
                LoadingDialogHelper.getInstance().showLoading(getActivity(), "");
                viewModel.loadRoleGroups(isSelected, roleGroup.getName(), roleGroup.getSpaceId(), roleGroup.getId());
            }
        }, viewModel.getTagManager().getPartnerDataSource(spaceInfo.spaceId), viewModel.getTagManager().getRoleGroupDataSource(spaceInfo.spaceId), spaceInfo.isSelected);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter decides per position which rows get a divider, so it must exist before this
        // decoration is built; it is declared final so the anonymous provider can capture it.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(AppResources.dimen.eco_dp_50, AppResources.dimen.eco_dp_0)
                .sizeResId(AppResources.dimen.eco_dp_05)
                .colorResId(AppResources.color.dividing_line)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView recyclerView) {
                        return adapter.shouldHideDivider(position);
                    }
                })
                .build());
        recyclerView.setAdapter(adapter);

        //Tag数据变化时刷新列表
        viewModel.getTagRemoved().observe(getViewLifecycleOwner(), new Observer<EcoTagData>() {
            // Observing with the view lifecycle owner removes this observer when the view is
            // destroyed, so a recreated view does not stack observers. Every emission triggers a
            // full rebind, and the payload is ignored.
            @Override
            public void onChanged(EcoTagData ecoTagData) {
                notifyDataSetChanged();
            }

            public void notifyDataSetChanged() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
