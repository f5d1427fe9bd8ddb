/*
 * Shows the top-level list of spaces and leagues for a group, where the activity's drill-down
 * starts. onViewCreated builds EcoMainListAdapter over the tag manager's data source, then
 * observes spaces, leagues and tag removals. It calls loadSpaces and loadLeagues only after that,
 * so their results reach registered observers. Checking a row never navigates directly: it sets or
 * loads view-model data that EcoMainActivity observes and turns into a pushed fragment.
 */
package com.galvonex.ecosystem.ui.main;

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
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class EcoMainFragment extends Fragment {
    private static final String TAG = EcoMainFragment.class.getSimpleName();
    private static final String KEY_GROUP_ID = "group_id";
    private String groupId;
    private EcoMainListAdapter listAdapter;

    /**
     * groupId is set through a setter, not arguments, so it is kept in the saved instance state
     * and restored after the fragment is recreated.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public static EcoMainFragment newInstance(String groupId) {
        EcoMainFragment fragment = new EcoMainFragment();
        fragment.setGroupId(groupId);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a null groupId is replaced, so a value set through newInstance takes precedence
        // over the saved one.
        if (groupId == null && savedInstanceState != null) {
            groupId = savedInstanceState.getString(KEY_GROUP_ID);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, in which case the restored value is also null.
        outState.putString(KEY_GROUP_ID, groupId);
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
        // Passes the hosting activity, the same argument EcoMainActivity gives getInstance.
        EcoSysViewModel viewModel = EcoSysViewModel.getInstance(getActivity());
        RecyclerView recyclerView = view.findViewById(AppResources.id.eco_fm_child_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(AppResources.dimen.eco_dp_50, AppResources.dimen.eco_dp_0)
                .sizeResId(AppResources.dimen.eco_dp_05)
                .colorResId(AppResources.color.dividing_line)
                .build());
        listAdapter = new EcoMainListAdapter(getActivity(), viewModel.getTagManager().getDataSource(), new ItemListener<AbsSpaceItemView>() {
            @Override
            public void onCheckChanged(int position, AbsSpaceItemView itemView, boolean isChecked) {
                handleCheck(position, itemView, isChecked);
            }

            public void handleCheck(int position, AbsSpaceItemView itemView, boolean isChecked) {
                // The row's own checked flag is set before any request is made.
                itemView.setChecked(isChecked);
                if (itemView instanceof SpaceBean) {
                    SpaceBean spaceBean = (SpaceBean) itemView;
                    // A main enterprise needs no request: setting selectedSpace makes the activity
                    // push SpaceOneFragment. Any other space loads its organisations, whose result
                    // reaches the activity through getSpaceOrgs, closes the loading dialog and
                    // pushes SpaceUserFragment.
                    if (spaceBean.isMainEnterprise()) {
                        viewModel.getSelectedSpace().setValue(spaceBean);
                    } else {
                        LoadingDialogHelper.getInstance().showLoading(getActivity(), "");
                        viewModel.loadSpaceOrgs(spaceBean.getId(), spaceBean.getName(), spaceBean.getUserType(),
                                spaceBean.getPartnerId(), null, isChecked, true);
                    }
                } else if (itemView instanceof LeagueBean) {
                    // The league's enterprises return through getLeagueEnterprises, where the
                    // activity closes this dialog and pushes EcoLeagueOneFragment.
                    LoadingDialogHelper.getInstance().showLoading(getActivity(), "");
                    viewModel.loadLeagueEnterprises((LeagueBean) itemView);
                }
            }

            @Override
            public void onItemClick(int position, AbsSpaceItemView itemView, boolean isChecked) {
                handleCheckClick(position, itemView, isChecked);
            }

            // Plain item clicks do nothing here; only check changes act.
            public void handleCheckClick(int position, AbsSpaceItemView itemView, boolean isChecked) {

            }
        }, true);
        recyclerView.setAdapter(listAdapter);
        viewModel.getSpaces().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleSpaces((List<SpaceBean>) o);
            }

            public void handleSpaces(List<SpaceBean> data) {
                // Null or empty batches are skipped. Otherwise the beans are copied into a list of
                // AbsSpaceItemView for addData, and the first one is flagged to show its title.
                if (!CollectionUtils2.isEmpty(data)) {
                    List<AbsSpaceItemView> spaceItems = new ArrayList<>(data);
                    spaceItems.get(0).setShowTitle(true);
                    listAdapter.addData(spaceItems);
                }
            }
        });
        viewModel.getLeagues().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleLeagues((List<LeagueBean>) o);
            }

            public void handleLeagues(List<LeagueBean> data) {
                // Same handling as spaces: empty batches are ignored, and the first league is
                // flagged to show its title.
                if (!CollectionUtils2.isEmpty(data)) {
                    List<AbsSpaceItemView> spaceItems = new ArrayList<>(data);
                    spaceItems.get(0).setShowTitle(true);
                    listAdapter.addData(spaceItems);
                }
            }
        });
        viewModel.getTagRemoved().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleTagRemoved((EcoTagData) o);
            }

            public void handleTagRemoved(EcoTagData data) {
                // A tag removed elsewhere, such as from the bottom bar, makes the list redraw so
                // its rows show the current checked state.
                listAdapter.notifyDataSetChanged();
            }
        });
        // Both loads start only after the observers above exist; groupId may be null if none was
        // given.
        viewModel.loadSpaces(groupId);
        viewModel.loadLeagues(groupId);
    }
}
