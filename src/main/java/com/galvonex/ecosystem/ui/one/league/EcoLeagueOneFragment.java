/*
 * Shows one league's partner enterprises as a list and starts loading an enterprise's
 * organizations when a row is clicked. newInstance sets the league id, selectable flag and
 * enterprise list before the view exists. onViewCreated turns the enterprise list into item views
 * with EcoItemFactory, takes the league's SpaceDataSource from the view model's tag manager, and
 * hands both to a LeagueListAdapter. Row clicks go through the adapter's listener to
 * loadLeagueOrgs on the view model. Each tag-removed event from the view model rebinds the whole
 * list.
 */
package com.galvonex.ecosystem.ui.one.league;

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
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.manager.EcoItemFactory;
import com.galvonex.ecosystem.manager.SpaceDataSource;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.ItemListener;
import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.List;

public class EcoLeagueOneFragment extends Fragment {

    private static final String TAG = EcoLeagueOneFragment.class.getSimpleName();

    private String leagueId;

    private boolean selectable;

    private List<LeagueEnterpriseBean> enterpriseBeans;

    /**
     * The values are kept only in instance fields, not in the fragment arguments, and
     * onViewCreated reads all three of them.
     */
    public static EcoLeagueOneFragment newInstance(String leagueId, boolean selectable, List<LeagueEnterpriseBean> enterpriseBeans) {
        EcoLeagueOneFragment fragment = new EcoLeagueOneFragment();
        fragment.setLeagueId(leagueId);
        fragment.setSelectable(selectable);
        fragment.setEnterpriseBeans(enterpriseBeans);
        return fragment;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setEnterpriseBeans(List<LeagueEnterpriseBean> enterpriseBeans) {
        this.enterpriseBeans = enterpriseBeans;
    }

    private EcoSysViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.eco_fm_child,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG,"onViewCreated: ");
        // The view model comes from the host activity, so this fragment shares the tag manager and
        // tag-removed events with whatever else uses that instance.
        viewModel = EcoSysViewModel.getInstance(getActivity());
        List<AbsSpaceItemView> subViews = EcoItemFactory.createLeagueEnterpriseItems(leagueId, enterpriseBeans);

        // The adapter gets the data source for this league only, keyed by leagueId.
        SpaceDataSource tagManager = viewModel.getTagManager().getSpaceDataSource(leagueId);
        LeagueListAdapter adapter = new LeagueListAdapter(getActivity(), subViews, selectable, new ItemListener<LeagueEnterpriseBean>() {

            @Override
            public void onItemClick(int position, LeagueEnterpriseBean item, boolean shouldSelect) {
                select(position, item, shouldSelect);
            }

            @Override
            public void onCheckChanged(int position, LeagueEnterpriseBean item, boolean shouldSelect) {
                check(position, item, shouldSelect);
            }

            /**
             *
             * 选择合作组织
             *
             * @param position 当前item的position
             * @param item 合作组织的视图bean
             */
            public void select(int position, LeagueEnterpriseBean item, boolean shouldSelect) {
                // The loading dialog is opened with an empty message, and nothing in this fragment
                // closes it.
                LoadingDialogHelper.getInstance().showLoading(getActivity(), "");
                // The league id and the clicked enterprise's id and name are passed, with null as
                // the third argument and the click's shouldSelect forwarded unchanged.
                viewModel.loadLeagueOrgs(leagueId, item.getId(), null, item.getName(), shouldSelect, true);
            }


            public void check(int position, LeagueEnterpriseBean item, boolean shouldCheck) {

            }
        }, tagManager);
        RecyclerView subView = view.findViewById(AppResources.id.eco_fm_child_rv);
        subView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Left inset comes from eco_dp_50 and right inset from eco_dp_0, with thickness and colour
        // also taken from resources.
        subView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(AppResources.dimen.eco_dp_50, AppResources.dimen.eco_dp_0)
                .sizeResId(AppResources.dimen.eco_dp_05).colorResId(AppResources.color.dividing_line)
                .build());
        subView.setAdapter(adapter);
        // Bound to the view lifecycle owner, so the observer is dropped when the view is destroyed
        // and added again on the next onViewCreated.
        viewModel.getTagRemoved().observe(getViewLifecycleOwner(), new Observer<EcoTagData>() {
            @Override
            public void onChanged(EcoTagData tagData) {
                refresh(tagData);
            }

            public void refresh(EcoTagData tagData) {
                // The removed tag is not used; every row is rebound regardless of which tag was
                // removed.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
