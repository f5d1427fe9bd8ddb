/*
 * Shows one organization level of a league. onViewCreated builds rows from the wrapper and hands
 * them to LeagueAdapter, along with two tag-store sources (one keyed by the wrapper's ancestral
 * id), the wrapper's selected flag and a check listener. Checking an org row asks the view model
 * to load league orgs for that org. Dividers and tag-removed refreshes are wired the same way as
 * for a space list. When the wrapper sets isLoadNoDepartment, a network request also fetches users
 * without a department and appends them under a title; a failed request shows a toast. The wrapper
 * must be set before the view is created.
 */
package com.galvonex.ecosystem.ui.second.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.manager.EcoItemFactory;
import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.request.GetNoDepartmentLeagueUserRequest;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;
import com.galvonex.ecosystem.ui.common.TagSelectDelegate;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class LeagueSecondFragment extends Fragment {

    private EcoSysViewModel viewModel;
    private EcoOrgWrapper wrapper;

    /**
     * The arguments Bundle stays empty and the wrapper goes through the setter, so the wrapper
     * must be set before onViewCreated reads it.
     */
    public static LeagueSecondFragment newInstance(EcoOrgWrapper wrapper) {
        Bundle args = new Bundle();
        LeagueSecondFragment fragment = new LeagueSecondFragment();
        fragment.setWrapper(wrapper);
        fragment.setArguments(args);
        return fragment;
    }

    public void setWrapper(EcoOrgWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.eco_fm_child, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(AppResources.id.eco_fm_child_rv);

        viewModel = EcoSysViewModel.getInstance(getActivity());

        List<AbsSpaceItemView> items = EcoItemFactory.createOrgItems(wrapper);

        // The adapter gets the tag store's space data source for wrapper.ancestralId and its org
        // item source. wrapper.selected sets the rows' initial selected state.
        LeagueAdapter adapter = new LeagueAdapter(
                getActivity(),
                items,
                viewModel.getTagManager().getSpaceDataSource(wrapper.ancestralId),
                viewModel.getTagManager().getOrgItemSource(),
                wrapper.selected,
                new TagSelectDelegate.OnCheckChangedListener<EcoOrgInfo>() {
                    @Override
                    public void onCheckChanged(int position, EcoOrgInfo data, boolean selected) {
                        // Every check change starts a load keyed by the wrapper's ancestral and
                        // enterprise ids and by the org's id and name. It passes the new selected
                        // state and a constant false as the last argument.
                        viewModel.loadLeagueOrgs(wrapper.ancestralId, wrapper.enterpriseId,
                                data.getId(), data.getName(), selected, false);
                    }
                });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The visibility provider hides the divider wherever the adapter's isDividerAt says so.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(
                        AppResources.dimen.eco_dp_50,
                        AppResources.dimen.eco_dp_0)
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

        // The observer is bound to the view's lifecycle and refreshes every row on each
        // tag-removed event.
        viewModel.getTagRemoved().observe(getViewLifecycleOwner(), new Observer<EcoTagData>() {
            @Override
            public void onChanged(EcoTagData data) {
                adapter.notifyDataSetChanged();
            }
        });

        // The request is only made when the wrapper asks for it. It is enqueued after the adapter
        // is attached, so a successful reply can append to a list already on screen.
        if (wrapper.isLoadNoDepartment) {
            GetNoDepartmentLeagueUserRequest request = new GetNoDepartmentLeagueUserRequest(new Response.ResponseCallback<List<EcoUser>>() {
                @Override
                protected void onSuccess(List<EcoUser> users) {
                    // The reply can arrive after the fragment has detached or while its activity
                    // is finishing. These guards return early in those cases, so nothing is added
                    // to a view that is going away.
                    if (getActivity() == null) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    // An empty result adds nothing, not even the title row.
                    if (CollectionUtils2.isEmpty(users)) {
                        return;
                    }

                    // A title-only header is built with its divider turned off. The title and each
                    // user get fixed itemSort values, and each user is given user type 6. The
                    // title and the users are then appended together in one addItems call.
                    List<AbsSpaceItemView> items = new ArrayList<>();
                    SpaceTitleData title = SpaceTitleData.createOnlyTitle("未分配部门人员");
                    title.itemSort = 7;
                    title.setShowDivider(false);
                    items.add(title);
                    for (EcoUser user : users) {
                        user.itemSort = 8;
                        user.setUserType(6);
                        items.add(user);
                    }
                    adapter.addItems(items);
                }

                @Override
                protected void onFail(NetworkException e) {
                    // The toast uses the application context, which does not depend on this
                    // fragment still being attached when the failure arrives.
                    Toast.makeText(AppContext.getApplication(),
                            e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // The enterprise id is set on the request before it is enqueued.
            request.setEnterpriseId(wrapper.enterpriseId);
            NetManager.getInstance().enqueue(request);
        }
    }
}
