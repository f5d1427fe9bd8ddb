/*
 * Shows the organisations under one ancestor space and, when asked, a block of enterprise users
 * who have no department. Rows come from EcoItemFactory for the org wrapper, and the adapter is
 * also given the tag manager's org data source for the wrapper's ancestralId and its user item
 * source. Checking an org shows a loading dialog and starts a view-model org load. Tag removals
 * reported by the view model redraw the whole list. If the wrapper is flagged, a network request
 * fetches the department-less users and appends them after a header row.
 */
package com.galvonex.ecosystem.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.LoadingDialogHelper;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.manager.EcoItemFactory;
import com.galvonex.ecosystem.manager.SpaceDataSource;
import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.request.GetNoDepartmentSpaceUserRequest;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;
import com.galvonex.ecosystem.ui.common.TagSelectDelegate;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class SpaceUserFragment extends Fragment {
    private EcoSysViewModel viewModel;
    /**
     * Provided only through setOrgWrapper and never read from the arguments bundle; onViewCreated
     * and the click listener read its fields, so it must be set first.
     */
    private EcoOrgWrapper orgWrapper;
    /**
     * Kept as a field rather than a local because the network callback in loadNoDepartmentUsers
     * appends to it after onViewCreated has returned.
     */
    private UserSpaceAdapter adapter;

    public static SpaceUserFragment newInstance(EcoOrgWrapper wrapper) {
        Bundle bundle = new Bundle();
        SpaceUserFragment fragment = new SpaceUserFragment();
        fragment.setOrgWrapper(wrapper);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOrgWrapper(EcoOrgWrapper orgWrapper) {
        this.orgWrapper = orgWrapper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.eco_fm_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = EcoSysViewModel.getInstance(getActivity());
        final RecyclerView recyclerView = view.findViewById(AppResources.id.eco_fm_child_rv);
        final SpaceDataSource spaceDataSource = viewModel.getTagManager().getOrgDataSource(orgWrapper.ancestralId);
        // A check change on an org row reaches notifyOrgClicked with the row's position and its
        // new checked state.
        adapter = new UserSpaceAdapter(getActivity(), EcoItemFactory.createOrgItems(orgWrapper), spaceDataSource, viewModel.getTagManager().getUserItemSource(), orgWrapper.selected, new TagSelectDelegate.OnCheckChangedListener<EcoOrgInfo>() {
            @Override
            public void onCheckChanged(int position, EcoOrgInfo item, boolean selected) {
                notifyOrgClicked(position, item, selected);
            }

            public void notifyOrgClicked(int position, EcoOrgInfo item, boolean selected) {
                LoadingDialogHelper.getInstance().showLoading(getActivity(), "");
                // The wrapper supplies the ancestor id, user type and enterprise id, and the
                // checked org supplies its name and id. The last argument is false here, whereas
                // the partner path in SpaceSecondFragment passes true.
                viewModel.loadSpaceOrgs(orgWrapper.ancestralId, item.getName(), orgWrapper.userType, orgWrapper.enterpriseId, item.getId(), selected, false);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(AppResources.dimen.eco_dp_50, AppResources.dimen.eco_dp_0)
                .sizeResId(AppResources.dimen.eco_dp_05)
                .colorResId(AppResources.color.dividing_line)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView recyclerView) {
                        // Reads the adapter field, which is assigned before this decoration is
                        // built.
                        return adapter.shouldHideDivider(position);
                    }
                })
                .build());
        recyclerView.setAdapter(adapter);

        //Tag数据变化时刷新列表
        viewModel.getTagRemoved().observe(getViewLifecycleOwner(), new Observer<EcoTagData>() {
            // This observer is bound to the view lifecycle and rebinds everything on each
            // emission.
            @Override
            public void onChanged(EcoTagData ecoTagData) {
                notifyDataSetChanged();
            }

            public void notifyDataSetChanged() {
                adapter.notifyDataSetChanged();
            }
        });
        // Only flagged wrappers send the extra request; otherwise the list holds just the
        // factory-built org rows.
        if (orgWrapper.isLoadNoDepartment) {
            loadNoDepartmentUsers(orgWrapper.enterpriseId);
        }
    }

    /**
     * The request is enqueued and the method returns at once; results arrive later in the
     * callback, after the fragment may have left its activity.
     */
    public void loadNoDepartmentUsers(String enterpriseId) {
        GetNoDepartmentSpaceUserRequest request = new GetNoDepartmentSpaceUserRequest(new Response.ResponseCallback<List<EcoUser>>() {
            @Override
            protected void onSuccess(List<EcoUser> data) {
                // Appending happens only while the fragment is attached to an activity that is not
                // finishing and the response holds at least one user. An empty result adds
                // nothing, not even the header.
                if (getActivity() != null && getContext() != null && !getActivity().isFinishing() && !CollectionUtils2.isEmpty(data)) {
                    List<AbsSpaceItemView> showList = new ArrayList<>();
                    // The title-only header row has its divider turned off and is added first, so
                    // it comes before the users in the appended list.
                    SpaceTitleData titleData = SpaceTitleData.createOnlyTitle("未分配部门的成员");
                    titleData.itemSort = 7;
                    titleData.setShowDivider(false);
                    showList.add(titleData);
                    // Every user gets the same sort key and user type before being added, and the
                    // users stay in the order the response returned them.
                    for (EcoUser user : data) {
                        user.itemSort = 8;
                        user.setUserType(1);
                        showList.add(user);
                    }
                    adapter.appendUsers(showList);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // The toast uses the application context, so it does not need the fragment to be
                // attached. Failure changes no list state, so only the org rows remain.
                Toast.makeText(AppContext.getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setEnterpriseId(enterpriseId);
        NetManager.getInstance().enqueue(request);
    }
}
